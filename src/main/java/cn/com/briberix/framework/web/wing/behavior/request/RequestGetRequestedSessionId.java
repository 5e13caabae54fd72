/*
 * Casts the target to HttpServletRequest and returns the session ID the client sent, or null if it
 * sent none.
 */
package cn.com.briberix.framework.web.wing.behavior.request;

import cn.com.briberix.framework.behavior.Behavior;

import javax.servlet.http.HttpServletRequest;

public class RequestGetRequestedSessionId implements Behavior{

	public Object operation(Object obj, Object[] args) {
		HttpServletRequest request = (HttpServletRequest)obj;
		return request.getRequestedSessionId();
	}

}
