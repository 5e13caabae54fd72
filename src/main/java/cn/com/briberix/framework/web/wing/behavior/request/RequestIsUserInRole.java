/*
 * Adapts HttpServletRequest.isUserInRole to the generic operation call, taking the role name from
 * args[0] and boxing the answer.
 */
package cn.com.briberix.framework.web.wing.behavior.request;

import cn.com.briberix.framework.behavior.Behavior;

import javax.servlet.http.HttpServletRequest;

public class RequestIsUserInRole implements Behavior {
	public Object operation(Object target, Object[] args) {
		return new Boolean(((HttpServletRequest) target).isUserInRole((String) args[0]));
	}
}
