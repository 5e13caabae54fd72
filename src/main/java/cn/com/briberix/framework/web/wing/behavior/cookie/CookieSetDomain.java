/*
 * Sets the target Cookie's domain from args[0] cast to String and returns null; an empty args
 * array throws.
 */
package cn.com.briberix.framework.web.wing.behavior.cookie;

import cn.com.briberix.framework.behavior.Behavior;

import javax.servlet.http.Cookie;

public class CookieSetDomain implements Behavior{

	public Object operation(Object obj, Object[] args) {
		Cookie cookie = (Cookie)obj;
		cookie.setDomain((String)args[0]);
		return null;
	}

}
