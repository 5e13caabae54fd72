/*
 * Returns when the client last sent a request in this session, in epoch milliseconds, boxed as a
 * Long.
 */
package cn.com.briberix.framework.web.wing.behavior.session;

import cn.com.briberix.framework.behavior.Behavior;

import javax.servlet.http.HttpSession;

public class SessionLastAccessedTime implements Behavior {
	
	public Object operation(Object target, Object[] args) {
		return new Long (((HttpSession) target).getLastAccessedTime()) ;
	}
}
