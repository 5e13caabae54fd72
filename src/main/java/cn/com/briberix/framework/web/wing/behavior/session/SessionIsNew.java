/*
 * Reports whether the client has not yet joined the session, boxed as a Boolean; args are ignored.
 */
package cn.com.briberix.framework.web.wing.behavior.session;

import cn.com.briberix.framework.behavior.Behavior;

import javax.servlet.http.HttpSession;

public class SessionIsNew implements Behavior {
	
	public Object operation(Object target, Object[] args) {
		return new Boolean(((HttpSession) target).isNew());
	}
}
