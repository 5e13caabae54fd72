/*
 * Unboxes args[0] as an Integer into the Cookie's version and returns null; a null element throws
 * NullPointerException.
 */
package cn.com.briberix.framework.web.wing.behavior.cookie;

import cn.com.briberix.framework.behavior.Behavior;

import javax.servlet.http.Cookie;

public class CookieSetVersion implements Behavior{

	public Object operation(Object obj, Object[] args) {
		Cookie cookie = (Cookie)obj;
		cookie.setVersion(((Integer)args[0]).intValue());
		return null;
	}

}
