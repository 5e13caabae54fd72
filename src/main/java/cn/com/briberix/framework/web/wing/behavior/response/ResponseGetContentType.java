/*
 * Returns the response's content type through the generic operation call; args are ignored, and
 * the value may be null.
 */
package cn.com.briberix.framework.web.wing.behavior.response;

import cn.com.briberix.framework.behavior.Behavior;

import javax.servlet.http.HttpServletResponse;

public class ResponseGetContentType implements Behavior {
	public Object operation(Object target, Object[] args) {
		return ((HttpServletResponse) target).getContentType();
	}
}
