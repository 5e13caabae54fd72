/*
 * Returns the response's Locale through the generic operation call, ignoring args; the target must
 * be an HttpServletResponse.
 */
package cn.com.briberix.framework.web.wing.behavior.response;

import cn.com.briberix.framework.behavior.Behavior;

import javax.servlet.http.HttpServletResponse;

public class ResponseGetLocale implements Behavior {
	public Object operation(Object target, Object[] args) {
		return ((HttpServletResponse) target).getLocale();
	}
}
