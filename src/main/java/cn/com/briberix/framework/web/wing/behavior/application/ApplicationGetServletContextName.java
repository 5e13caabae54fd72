/*
 * Behavior that returns the display name of the web application behind the ServletContext target;
 * args is not read.
 */
package cn.com.briberix.framework.web.wing.behavior.application;

import cn.com.briberix.framework.behavior.Behavior;

import javax.servlet.ServletContext;

/**
 * 获取ServletContext名称。
 */
public class ApplicationGetServletContextName implements Behavior {

	public ApplicationGetServletContextName() {
	}

	public Object operation(Object target, Object[] args) {
		return ((ServletContext) target).getServletContextName();
	}

}
