/*
 * Returns the request body length boxed as an Integer; the servlet API reports -1 when the length
 * is unknown.
 */
package cn.com.briberix.framework.web.wing.behavior.request;

import cn.com.briberix.framework.behavior.Behavior;

import javax.servlet.http.HttpServletRequest;

public class RequestGetContentLength implements Behavior{

	public Object operation(Object obj, Object[] args) {
		HttpServletRequest request = (HttpServletRequest)obj;
		return new Integer(request.getContentLength());
	}

}
