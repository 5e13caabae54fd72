/*
 * Returns the target Cookie's secure flag wrapped in a Boolean, since operation must return an
 * Object.
 */
package cn.com.briberix.framework.web.wing.behavior.cookie;

import cn.com.briberix.framework.behavior.Behavior;

import javax.servlet.http.Cookie;

public class CookieGetSecure implements Behavior{

	public Object operation(Object obj, Object[] args) {
		Cookie cookie = (Cookie)obj;
		return new Boolean(cookie.getSecure());
	}

}
