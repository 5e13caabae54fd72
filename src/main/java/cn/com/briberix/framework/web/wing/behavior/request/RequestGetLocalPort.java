/*
 * Returns the port of the interface that received the request, boxed as an Integer for the Object
 * return.
 */
package cn.com.briberix.framework.web.wing.behavior.request;

import cn.com.briberix.framework.behavior.Behavior;

import javax.servlet.http.HttpServletRequest;

public class RequestGetLocalPort implements Behavior{

	public Object operation(Object obj, Object[] args) {
		HttpServletRequest request = (HttpServletRequest)obj;
		return new Integer(request.getLocalPort());
	}

}
