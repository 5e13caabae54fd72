/*
 * Returns the response's character encoding string as the operation result; args are ignored and
 * the target must be an HttpServletResponse.
 */
package cn.com.briberix.framework.web.wing.behavior.response;

import cn.com.briberix.framework.behavior.Behavior;

import javax.servlet.http.HttpServletResponse;

public class ResponseGetCharacterEncoding implements Behavior {
	public Object operation(Object target, Object[] args) {
		return ((HttpServletResponse) target).getCharacterEncoding();
	}
}
