/*
 * Returns every value of the parameter named by args[0] as a String array, or null when the
 * parameter is absent.
 */
package cn.com.briberix.framework.web.wing.behavior.request;

import cn.com.briberix.framework.behavior.Behavior;

import javax.servlet.http.HttpServletRequest;

public class RequestGetParameterValues implements Behavior{

	public Object operation(Object obj, Object[] args) {
		HttpServletRequest request = (HttpServletRequest)obj;
		return request.getParameterValues((String)args[0]);
	}

}
