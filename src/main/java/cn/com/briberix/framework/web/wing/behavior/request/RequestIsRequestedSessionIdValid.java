/*
 * Returns, wrapped in a Boolean, whether the session ID the client requested still refers to a
 * valid session.
 */
package cn.com.briberix.framework.web.wing.behavior.request;

import cn.com.briberix.framework.behavior.Behavior;

import javax.servlet.http.HttpServletRequest;

public class RequestIsRequestedSessionIdValid implements Behavior{

	public Object operation(Object obj, Object[] args) {
		HttpServletRequest request = (HttpServletRequest)obj;
		return new Boolean(request.isRequestedSessionIdValid());
	}

}
