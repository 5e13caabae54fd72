/*
 * Reports whether the response has been committed, boxed as a Boolean; args are ignored and the
 * target is cast to HttpServletResponse.
 */
package cn.com.briberix.framework.web.wing.behavior.response;

import cn.com.briberix.framework.behavior.Behavior;

import javax.servlet.http.HttpServletResponse;

public class ResponseIsCommitted implements Behavior {
	public Object operation(Object target, Object[] args) {
		return new Boolean(((HttpServletResponse) target).isCommitted());
	}
}
