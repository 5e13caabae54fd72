/*
 * Unchecked DataAccessException subtype for transaction start failures. Its three constructors
 * only forward to the parent.
 */
package cn.com.briberix.framework.persistence.exception;

/**
 * Description: 事务开启异常
 */
public class NestedTransactionException extends DataAccessException {
    public NestedTransactionException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public NestedTransactionException(String msg) {
        super(msg);
    }

    public NestedTransactionException(Throwable cause) {
        super(cause);
    }
}
