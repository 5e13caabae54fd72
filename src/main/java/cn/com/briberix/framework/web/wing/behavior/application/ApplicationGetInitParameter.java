/*
 * Behavior that returns the init parameter named by args[0] from the ServletContext target, or
 * null when it is not defined.
 */
package cn.com.briberix.framework.web.wing.behavior.application;

import cn.com.briberix.framework.behavior.Behavior;

import javax.servlet.ServletContext;

/**
 * 获取ServletContext初始化参数。
 */
public class ApplicationGetInitParameter implements Behavior {

	public ApplicationGetInitParameter() {
	}

	public Object operation(Object target, Object[] args) {
		return ((ServletContext) target).getInitParameter((String) args[0]);
	}

}
