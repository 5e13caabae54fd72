/*
 * Casts the target to a Cookie and returns its clone; args is never read, so it may be null.
 */
package cn.com.briberix.framework.web.wing.behavior.cookie;

import cn.com.briberix.framework.behavior.Behavior;

import javax.servlet.http.Cookie;

public class CookieClone implements Behavior{

	public Object operation(Object obj, Object[] args) {
		Cookie cookie  = (Cookie)obj;
		return cookie.clone();
	}

}
