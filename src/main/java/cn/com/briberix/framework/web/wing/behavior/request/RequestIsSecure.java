/*
 * Returns, wrapped in a Boolean, whether the request came over a secure channel such as HTTPS.
 */
package cn.com.briberix.framework.web.wing.behavior.request;

import cn.com.briberix.framework.behavior.Behavior;

import javax.servlet.http.HttpServletRequest;

public class RequestIsSecure implements Behavior{

	public Object operation(Object obj, Object[] args) {
		HttpServletRequest request = (HttpServletRequest)obj;
		return new Boolean(request.isSecure());
	}

}
