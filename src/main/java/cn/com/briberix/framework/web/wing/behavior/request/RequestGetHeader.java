/*
 * Returns the value of the request header named by args[0] cast to String, or null when that
 * header is absent.
 */
package cn.com.briberix.framework.web.wing.behavior.request;

import cn.com.briberix.framework.behavior.Behavior;

import javax.servlet.http.HttpServletRequest;

public class RequestGetHeader implements Behavior{

	public Object operation(Object obj, Object[] args) {
		HttpServletRequest request = (HttpServletRequest)obj;
		return request.getHeader((String)args[0]);
	}

}
