/*
 * Returns the target Cookie's version number boxed as an Integer to satisfy the Object return
 * type.
 */
package cn.com.briberix.framework.web.wing.behavior.cookie;

import cn.com.briberix.framework.behavior.Behavior;

import javax.servlet.http.Cookie;

public class CookieGetVersion implements Behavior{

	public Object operation(Object obj, Object[] args) {
		Cookie cookie = (Cookie)obj;
		return new Integer(cookie.getVersion());
	}

}
