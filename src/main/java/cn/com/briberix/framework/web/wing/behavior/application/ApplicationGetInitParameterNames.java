/*
 * Behavior that returns an enumeration of the init parameter names of the ServletContext target;
 * args is not read.
 */
package cn.com.briberix.framework.web.wing.behavior.application;

import cn.com.briberix.framework.behavior.Behavior;

import javax.servlet.ServletContext;

/**
 * 获取ServletContext初始化参数名称。
 */
public class ApplicationGetInitParameterNames implements Behavior {

	public ApplicationGetInitParameterNames() {
	}

	public Object operation(Object target, Object[] args) {
		return ((ServletContext) target).getInitParameterNames();
	}

}
