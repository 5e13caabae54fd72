/*
 * Casts the target to HttpServletRequest and returns the request URI path portion, without the
 * query string; args is unused.
 */
package cn.com.briberix.framework.web.wing.behavior.request;

import cn.com.briberix.framework.behavior.Behavior;

import javax.servlet.http.HttpServletRequest;

public class RequestGetRequestURI implements Behavior{

	public Object operation(Object obj, Object[] args) {
		HttpServletRequest request = (HttpServletRequest)obj;
		return request.getRequestURI();
	}

}
