/*
 * Sets the target Cookie's comment from args[0], which must be a String or null; the method always
 * returns null.
 */
package cn.com.briberix.framework.web.wing.behavior.cookie;

import cn.com.briberix.framework.behavior.Behavior;

import javax.servlet.http.Cookie;

public class CookieSetComment implements Behavior{

	public Object operation(Object obj, Object[] args) {
		Cookie cookie = (Cookie)obj;
		cookie.setComment((String)args[0]);
		return null;
	}

}
