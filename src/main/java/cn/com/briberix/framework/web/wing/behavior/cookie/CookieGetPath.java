/*
 * Casts the target to a Cookie and returns its path, which may be null; args is not read.
 */
package cn.com.briberix.framework.web.wing.behavior.cookie;

import cn.com.briberix.framework.behavior.Behavior;

import javax.servlet.http.Cookie;

public class CookieGetPath implements Behavior{

	public Object operation(Object obj, Object[] args) {
		Cookie cookie = (Cookie)obj;
		return cookie.getPath();
	}

}
