/*
 * Invalidates the session passed as target and returns null; args are ignored, and most later
 * calls on that session fail.
 */
package cn.com.briberix.framework.web.wing.behavior.session;

import cn.com.briberix.framework.behavior.Behavior;

import javax.servlet.http.HttpSession;

public class SessionInvalidate implements Behavior {
	
	public Object operation(Object target, Object[] args) {
		((HttpSession) target).invalidate();
		return null ;
	}
}
