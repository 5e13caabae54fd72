/*
 * Casts the target to HttpServletRequest and returns its authentication scheme name, or null when
 * the request is unauthenticated.
 */
package cn.com.briberix.framework.web.wing.behavior.request;

import cn.com.briberix.framework.behavior.Behavior;

import javax.servlet.http.HttpServletRequest;

public class RequestGetAuthType implements Behavior{

	public Object operation(Object obj, Object[] args) {
		HttpServletRequest request = (HttpServletRequest)obj;
		return request.getAuthType();
	}

}
