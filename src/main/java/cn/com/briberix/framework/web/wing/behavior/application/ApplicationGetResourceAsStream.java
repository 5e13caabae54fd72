/*
 * Behavior that opens the resource at the path in args[0] as a stream through the ServletContext
 * target; the caller owns and closes it.
 */
package cn.com.briberix.framework.web.wing.behavior.application;

import cn.com.briberix.framework.behavior.Behavior;

import javax.servlet.ServletContext;

/**
 * 通过Web容器装载指定路径的资源。
 */
public class ApplicationGetResourceAsStream implements Behavior {

	public ApplicationGetResourceAsStream() {
	}

	public Object operation(Object target, Object[] args) {
		return ((ServletContext) target).getResourceAsStream((String) args[0]);
	}

}
