/*
 * Thrown by the authentication filter when a URI has authorization requirements but no security
 * session exists; it adds no state beyond SecurityException.
 */
package cn.com.briberix.framework.security.exception;

public class NoAuthenticationUserInfoException extends SecurityException {

    public NoAuthenticationUserInfoException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public NoAuthenticationUserInfoException(String msg) {
        super(msg);
    }

    public NoAuthenticationUserInfoException(Throwable cause) {
        super(cause);
    }
}
