/*
 * Casts the target to HttpServletRequest and returns the IP address of the client or last proxy
 * that sent the request.
 */
package cn.com.briberix.framework.web.wing.behavior.request;

import cn.com.briberix.framework.behavior.Behavior;

import javax.servlet.http.HttpServletRequest;

public class RequestGetRemoteAddr implements Behavior{

	
	public Object operation(Object obj, Object[] args) {
		HttpServletRequest request = (HttpServletRequest)obj;
		return request.getRemoteAddr();
	}

}
