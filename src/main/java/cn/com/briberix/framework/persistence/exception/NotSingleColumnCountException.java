/*
 * Thrown by SingleObjectRowTransform when a row has any column count other than one. Being
 * unchecked, it passes through convertRow's SQLException signature.
 */
package cn.com.briberix.framework.persistence.exception;

/**
 * Description: 非单一列数据异常,用于单列返回使用
 */
public class NotSingleColumnCountException extends DataAccessException {
    public NotSingleColumnCountException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public NotSingleColumnCountException(String msg) {
        super(msg);
    }

    public NotSingleColumnCountException(Throwable cause) {
        super(cause);
    }
}
