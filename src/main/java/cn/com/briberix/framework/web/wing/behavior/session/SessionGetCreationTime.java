/*
 * Returns the session's creation time, in milliseconds since the epoch, boxed as a Long; args are
 * ignored.
 */
package cn.com.briberix.framework.web.wing.behavior.session;

import cn.com.briberix.framework.behavior.Behavior;

import javax.servlet.http.HttpSession;

public class SessionGetCreationTime implements Behavior {
	
	public Object operation(Object target, Object[] args) {
		return new Long(((HttpSession) target).getCreationTime());
	}
}
