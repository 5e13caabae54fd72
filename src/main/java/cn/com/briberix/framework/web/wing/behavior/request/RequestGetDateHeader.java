/*
 * Reads the header named by args[0] as a date and boxes the milliseconds in a Long; -1 means the
 * header is absent.
 */
package cn.com.briberix.framework.web.wing.behavior.request;

import cn.com.briberix.framework.behavior.Behavior;

import javax.servlet.http.HttpServletRequest;

public class RequestGetDateHeader implements Behavior{

	public Object operation(Object obj, Object[] args) {
		HttpServletRequest request = (HttpServletRequest)obj;
		return new Long(request.getDateHeader((String)args[0]));
	}

}
