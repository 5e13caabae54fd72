/*
 * Returns the target Cookie's max age boxed as an Integer so it fits the Object return; args is
 * unused.
 */
package cn.com.briberix.framework.web.wing.behavior.cookie;

import cn.com.briberix.framework.behavior.Behavior;

import javax.servlet.http.Cookie;

public class CookieGetMaxAge implements Behavior{

	public Object operation(Object obj, Object[] args) {
		Cookie cookie = (Cookie)obj;
		return new Integer(cookie.getMaxAge());
	}

}
