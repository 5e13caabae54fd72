/*
 * Unchecked DataAccessException subtype for failures while registering SQL strings. Each
 * constructor forwards to the parent unchanged.
 */
package cn.com.briberix.framework.persistence.exception;

/**
 * Description: 注册SQLString异常
 */
public class RegisterSqlStringException extends DataAccessException {
    public RegisterSqlStringException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public RegisterSqlStringException(String msg) {
        super(msg);
    }

    public RegisterSqlStringException(Throwable cause) {
        super(cause);
    }
}
