/*
 * Checks an Auth and returns the resulting Auth.
 */
package cn.com.briberix.framework.security;

import java.io.Serializable;

public interface AuthenticationGate extends Serializable{
	/**
	 * 校验用户合法性
	 * @param auth 用户证书
	 */
	public Auth verifyAuthentication(Auth auth);
}
