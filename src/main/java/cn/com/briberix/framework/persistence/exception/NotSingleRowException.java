/*
 * Unchecked DataAccessException subtype for results with other than one row. It only forwards
 * message and cause.
 */
package cn.com.briberix.framework.persistence.exception;

/**
 * Description: 非单一记录返回异常
 */
public class NotSingleRowException extends DataAccessException{
    public NotSingleRowException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public NotSingleRowException(String msg) {
        super(msg);
    }

    public NotSingleRowException(Throwable cause) {
        super(cause);
    }
}
