/*
 * Unchecked DataAccessException subtype raised when no connection can be had. Each constructor
 * forwards its message, cause or both to the parent.
 */
package cn.com.briberix.framework.persistence.exception;

/**
 * Description: 通过DataSource获取connection时异常
 */
public class CannotGetConnectionException extends DataAccessException {
    public CannotGetConnectionException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public CannotGetConnectionException(String msg) {
        super(msg);
    }

    public CannotGetConnectionException(Throwable cause) {
        super(cause);
    }
}
