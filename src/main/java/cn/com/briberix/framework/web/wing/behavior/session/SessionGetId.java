/*
 * Returns the session's identifier string through the generic operation call; args are ignored.
 */
package cn.com.briberix.framework.web.wing.behavior.session;

import cn.com.briberix.framework.behavior.Behavior;

import javax.servlet.http.HttpSession;

public class SessionGetId implements Behavior {
	
	public Object operation(Object target, Object[] args) {
		return ((HttpSession) target).getId();
	}
}
