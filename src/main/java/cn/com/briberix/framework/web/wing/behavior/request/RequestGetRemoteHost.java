/*
 * Casts the target to HttpServletRequest and returns the client's host name, or its IP address
 * when the name is unresolved.
 */
package cn.com.briberix.framework.web.wing.behavior.request;

import cn.com.briberix.framework.behavior.Behavior;

import javax.servlet.http.HttpServletRequest;

public class RequestGetRemoteHost implements Behavior{

	public Object operation(Object obj, Object[] args) {
		HttpServletRequest request = (HttpServletRequest)obj;
		return request.getRemoteHost();
	}

}
