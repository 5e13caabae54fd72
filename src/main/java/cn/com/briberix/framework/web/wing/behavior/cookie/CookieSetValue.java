/*
 * Replaces the target Cookie's value with args[0] cast to String, then returns null because there
 * is no result.
 */
package cn.com.briberix.framework.web.wing.behavior.cookie;

import cn.com.briberix.framework.behavior.Behavior;

import javax.servlet.http.Cookie;

public class CookieSetValue implements Behavior{

	public Object operation(Object obj, Object[] args) {
		Cookie cookie = (Cookie)obj;
		cookie.setValue((String)args[0]);
		return null;
	}

}
