/*
 * Unchecked DataAccessException subtype for failures to open a connection and register it. It lets
 * callers tell this case apart from other data access errors.
 */
package cn.com.briberix.framework.persistence.exception;

/**
 * Description: 通过DataSource获取connection,并注册到TL中抛出异常
 */
public class OpenConnectionAndRegisterException extends DataAccessException {
    public OpenConnectionAndRegisterException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public OpenConnectionAndRegisterException(String msg) {
        super(msg);
    }

    public OpenConnectionAndRegisterException(Throwable cause) {
        super(cause);
    }
}
