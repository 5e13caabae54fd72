/*
 * Casts the target to HttpServletRequest and returns the context path prefix of the request URI;
 * args is unused.
 */
package cn.com.briberix.framework.web.wing.behavior.request;

import cn.com.briberix.framework.behavior.Behavior;

import javax.servlet.http.HttpServletRequest;

public class RequestGetContextPath implements Behavior{

	public Object operation(Object obj, Object[] args) {
		HttpServletRequest request = (HttpServletRequest)obj;
		return request.getContextPath();
	}

}
