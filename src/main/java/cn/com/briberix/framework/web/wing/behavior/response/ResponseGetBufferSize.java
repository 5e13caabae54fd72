/*
 * Reads the response's buffer size through the generic operation call, ignoring args and boxing
 * the int as an Integer.
 */
package cn.com.briberix.framework.web.wing.behavior.response;

import cn.com.briberix.framework.behavior.Behavior;

import javax.servlet.http.HttpServletResponse;

public class ResponseGetBufferSize implements Behavior {
	public Object operation(Object target, Object[] args) {
		return new Integer(((HttpServletResponse) target).getBufferSize());
	}
}
