/*
 * Behavior that looks up the context the ServletContext target maps to the URI path in args[0] and
 * returns it wrapped in a ServletContextMap.
 */
package cn.com.briberix.framework.web.wing.behavior.application;

import cn.com.briberix.framework.behavior.Behavior;
import cn.com.briberix.framework.web.wing.ServletContextMap;

import javax.servlet.ServletContext;

/**
 * 获取指定路径的ServletContext对象。
 */
public class ApplicationGetContext implements Behavior {

	public ApplicationGetContext() {
	}

	public Object operation(Object target, Object[] args) {
		return new ServletContextMap(((ServletContext) target).getContext(
				(String) args[0]));
	}

}
