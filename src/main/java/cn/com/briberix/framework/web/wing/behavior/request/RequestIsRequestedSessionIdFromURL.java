/*
 * Returns, wrapped in a Boolean, whether the client's requested session ID arrived as part of the
 * request URL.
 */
package cn.com.briberix.framework.web.wing.behavior.request;

import cn.com.briberix.framework.behavior.Behavior;

import javax.servlet.http.HttpServletRequest;

public class RequestIsRequestedSessionIdFromURL implements Behavior{

	public Object operation(Object obj, Object[] args) {
		HttpServletRequest request = (HttpServletRequest)obj;
		return new Boolean(request.isRequestedSessionIdFromURL());
	}

}
