/*
 * Casts the target to HttpServletRequest and returns the body's character encoding name, or null
 * if none is specified.
 */
package cn.com.briberix.framework.web.wing.behavior.request;

import cn.com.briberix.framework.behavior.Behavior;

import javax.servlet.http.HttpServletRequest;

public class RequestGetCharacterEncoding implements Behavior{

	public Object operation(Object obj, Object[] args) {
		HttpServletRequest request = (HttpServletRequest)obj;
		return request.getCharacterEncoding();
	}

}
