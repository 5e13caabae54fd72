/*
 * Returns the session's maximum inactive interval in seconds, boxed as an Integer; a negative
 * value means it never times out.
 */
package cn.com.briberix.framework.web.wing.behavior.session;

import cn.com.briberix.framework.behavior.Behavior;

import javax.servlet.http.HttpSession;

public class SessionMaxInacitiveInterval implements Behavior {
	
	public Object operation(Object target, Object[] args) {
		return new Integer(((HttpSession) target).getMaxInactiveInterval());
	}
}
