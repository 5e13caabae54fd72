/*
 * Sets the request's character encoding to the charset name in args[0] and returns null.
 */
package cn.com.briberix.framework.web.wing.behavior.request;

import cn.com.briberix.framework.behavior.Behavior;

import java.io.UnsupportedEncodingException;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class RequestSetCharacterEncoding implements Behavior {
	private Logger logger  = Logger.getLogger(getClass());
	public Object operation(Object target, Object[] args) {
		try {
			((HttpServletRequest) target).setCharacterEncoding((String) args[0]);
		} catch (UnsupportedEncodingException e) {
			// An unknown charset name is only logged and printed, not thrown, so the caller cannot
			// tell this failure from success.
			logger.error("不支持此字符集 ： " + args[0] , e);
			e.printStackTrace();
		}
		return null;
	}
}
