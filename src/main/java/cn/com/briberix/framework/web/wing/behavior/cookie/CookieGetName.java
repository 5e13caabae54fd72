/*
 * Casts the target to a Cookie and returns its name; this behavior never reads args.
 */
package cn.com.briberix.framework.web.wing.behavior.cookie;

import cn.com.briberix.framework.behavior.Behavior;

import javax.servlet.http.Cookie;

public class CookieGetName implements Behavior{

	public Object operation(Object obj, Object[] args) {
		Cookie cookie = (Cookie)obj;
		return cookie.getName();
	}

}
