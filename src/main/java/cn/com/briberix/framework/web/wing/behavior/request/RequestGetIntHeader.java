/*
 * Reads the header named by args[0] as an int and boxes it; an absent header gives -1, and a
 * non-numeric value throws NumberFormatException.
 */
package cn.com.briberix.framework.web.wing.behavior.request;

import cn.com.briberix.framework.behavior.Behavior;

import javax.servlet.http.HttpServletRequest;

public class RequestGetIntHeader implements Behavior{

	public Object operation(Object obj, Object[] args) {
		HttpServletRequest request = (HttpServletRequest)obj;
		return new Integer(request.getIntHeader((String)args[0]));
	}

}
