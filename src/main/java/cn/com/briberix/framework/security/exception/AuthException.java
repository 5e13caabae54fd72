/*
 * Security exception that can carry the Auth it concerns; no constructor sets targetAuth, so it
 * stays null unless setTargetAuth is called after construction.
 */
package cn.com.briberix.framework.security.exception;

import cn.com.briberix.framework.security.Auth;

public class AuthException extends SecurityException {

    private Auth targetAuth;

    public Auth getTargetAuth() {
        return targetAuth;
    }

    public void setTargetAuth(Auth targetAuth) {
        this.targetAuth = targetAuth;
    }

    public AuthException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public AuthException(String msg) {
        super(msg);
    }

    public AuthException(Throwable cause) {
        super(cause);
    }
}
