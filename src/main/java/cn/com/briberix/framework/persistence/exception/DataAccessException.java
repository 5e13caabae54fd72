/*
 * Unchecked root of the persistence exceptions. It hands message and cause straight to
 * NestedRuntimeException, so callers need not declare or catch it.
 */
package cn.com.briberix.framework.persistence.exception;

import cn.com.briberix.framework.exception.NestedRuntimeException;

/**
 * Description: Jdbc基础
 */
public class DataAccessException extends NestedRuntimeException {
    public DataAccessException(Throwable cause) {
        super(cause);
    }

    public DataAccessException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public DataAccessException(String msg) {
        super(msg);
    }
}
