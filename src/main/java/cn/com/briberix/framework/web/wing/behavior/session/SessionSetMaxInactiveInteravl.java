/*
 * Sets the session's inactivity timeout from args[0], an Integer in seconds that is unboxed, so
 * null fails; returns null.
 */
package cn.com.briberix.framework.web.wing.behavior.session;

import cn.com.briberix.framework.behavior.Behavior;

import javax.servlet.http.HttpSession;

public class SessionSetMaxInactiveInteravl implements Behavior {
	
	public Object operation (Object target, Object[] args) {
		((HttpSession)target).setMaxInactiveInterval((Integer)args[0]) ;
		return null ;
	}
}
