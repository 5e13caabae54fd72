/*
 * Unchecked DataAccessException subtype for failures to obtain and register a transactional
 * connection. Its constructors forward message and cause to the parent.
 */
package cn.com.briberix.framework.persistence.exception;

/**
 * Description: 以事务开启方式获取Connection并注册到TL中异常
 */
public class OpenTransactionAndRegisterErrorException extends DataAccessException {
    public OpenTransactionAndRegisterErrorException(String msg) {
        super(msg);
    }

    public OpenTransactionAndRegisterErrorException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public OpenTransactionAndRegisterErrorException(Throwable cause) {
        super(cause);
    }
}
