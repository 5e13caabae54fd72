/*
 * Returns the source port of the client or last proxy boxed as an Integer, since operation must
 * return an Object.
 */
package cn.com.briberix.framework.web.wing.behavior.request;

import cn.com.briberix.framework.behavior.Behavior;

import javax.servlet.http.HttpServletRequest;

public class RequestGetRemotePort implements Behavior{

	public Object operation(Object obj, Object[] args) {
		HttpServletRequest request = (HttpServletRequest)obj;
		return new Integer(request.getRemotePort());
	}

}
