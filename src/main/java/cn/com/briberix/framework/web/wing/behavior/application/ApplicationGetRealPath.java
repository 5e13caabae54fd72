/*
 * Behavior that turns the virtual path in args[0] into a real file system path through the
 * ServletContext target.
 */
package cn.com.briberix.framework.web.wing.behavior.application;

import cn.com.briberix.framework.behavior.Behavior;

import javax.servlet.ServletContext;

/**
 * 获的虚拟路径的真实地址。
 */
public class ApplicationGetRealPath implements Behavior {

	public ApplicationGetRealPath() {
	}

	public Object operation(Object target, Object[] args) {
		return ((ServletContext) target).getRealPath((String) args[0]);
	}

}
