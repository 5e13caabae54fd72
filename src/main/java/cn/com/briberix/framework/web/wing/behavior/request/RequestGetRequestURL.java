/*
 * Returns the reconstructed request URL as the StringBuffer the servlet API provides, excluding
 * the query string.
 */
package cn.com.briberix.framework.web.wing.behavior.request;

import cn.com.briberix.framework.behavior.Behavior;

import javax.servlet.http.HttpServletRequest;

public class RequestGetRequestURL implements Behavior{

	public Object operation(Object obj, Object[] args) {
		HttpServletRequest request = (HttpServletRequest)obj;
		return request.getRequestURL();
	}

}
