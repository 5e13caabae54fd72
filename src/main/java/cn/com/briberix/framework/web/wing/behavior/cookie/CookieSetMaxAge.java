/*
 * Unboxes args[0] as an Integer into the Cookie's max age and returns null; a null or non-Integer
 * argument throws.
 */
package cn.com.briberix.framework.web.wing.behavior.cookie;

import cn.com.briberix.framework.behavior.Behavior;

import javax.servlet.http.Cookie;

public class CookieSetMaxAge implements Behavior{

	public Object operation(Object obj, Object[] args) {
		Cookie cookie = (Cookie)obj;
		cookie.setMaxAge(((Integer)args[0]).intValue());
		return null;
	}

}
