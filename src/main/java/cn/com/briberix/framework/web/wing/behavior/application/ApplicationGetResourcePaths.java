/*
 * Behavior that returns the set of resource paths directly under the directory path in args[0] of
 * the ServletContext target.
 */
package cn.com.briberix.framework.web.wing.behavior.application;

import cn.com.briberix.framework.behavior.Behavior;

import javax.servlet.ServletContext;

/**
 * 返回指定路径下资源路径名的集合对象。
 */
public class ApplicationGetResourcePaths implements Behavior {

	public ApplicationGetResourcePaths() {
	}

	public Object operation(Object target, Object[] args) {
		return ((ServletContext) target).getResourcePaths((String) args[0]);
	}

}
