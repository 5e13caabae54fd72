/*
 * Returns the session's attribute names as the Enumeration from HttpSession, unchanged; args are
 * ignored by the operation.
 */
package cn.com.briberix.framework.web.wing.behavior.session;

import cn.com.briberix.framework.behavior.Behavior;

import javax.servlet.http.HttpSession;

public class SessionGetAttributeNames implements Behavior {
	
	public Object operation(Object target, Object[] args) {
		return ((HttpSession) target).getAttributeNames();
	}
}
