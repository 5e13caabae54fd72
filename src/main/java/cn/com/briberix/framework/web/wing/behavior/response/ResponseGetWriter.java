/*
 * Fetches the response's PrintWriter through the generic operation call, ignoring args.
 */
package cn.com.briberix.framework.web.wing.behavior.response;

import cn.com.briberix.framework.behavior.Behavior;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class ResponseGetWriter implements Behavior {
	private Logger logger  = Logger.getLogger(getClass());
	public Object operation(Object target, Object[] args) {
		// Stays null if getWriter throws IOException, so callers must check for a null result; the
		// failure is only logged and printed.
		Object writer = null ;
		try {
			writer = ((HttpServletResponse)target).getWriter() ;
		} catch (IOException  e) {
			logger.error("Response : getWriter() 发生异常" , e);
			e.printStackTrace();
		}
		return writer ;
	}
}
