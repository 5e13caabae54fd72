/*
 * Unchecked base for this package's security exceptions; its constructors only forward to
 * NestedRuntimeException. Inside this package the simple name resolves here, not to
 * java.lang.SecurityException.
 */
package cn.com.briberix.framework.security.exception;

import cn.com.briberix.framework.exception.NestedRuntimeException;

public class SecurityException extends NestedRuntimeException {

    public SecurityException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public SecurityException(String msg) {
        super(msg);
    }

    public SecurityException(Throwable cause) {
        super(cause);
    }
}
