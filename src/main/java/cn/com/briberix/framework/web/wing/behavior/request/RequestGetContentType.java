/*
 * Casts the target to HttpServletRequest and returns the body's MIME content type, or null if it
 * is not known.
 */
package cn.com.briberix.framework.web.wing.behavior.request;

import cn.com.briberix.framework.behavior.Behavior;

import javax.servlet.http.HttpServletRequest;

public class RequestGetContentType implements Behavior{

	public Object operation(Object obj, Object[] args) {
		HttpServletRequest request = (HttpServletRequest)obj;
		return request.getContentType();
	}

}
