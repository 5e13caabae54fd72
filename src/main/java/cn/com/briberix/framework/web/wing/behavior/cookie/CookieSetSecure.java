/*
 * Unboxes args[0] as a Boolean into the Cookie's secure flag and returns null; a null args[0]
 * throws NullPointerException.
 */
package cn.com.briberix.framework.web.wing.behavior.cookie;

import cn.com.briberix.framework.behavior.Behavior;

import javax.servlet.http.Cookie;

public class CookieSetSecure implements Behavior{

	public Object operation(Object obj, Object[] args) {
		Cookie cookie = (Cookie)obj;
		cookie.setSecure(((Boolean)args[0]).booleanValue());
		return null;
	}

}
