/*
 * Behavior that returns the container name and version string reported by the ServletContext
 * target; args is not read.
 */
package cn.com.briberix.framework.web.wing.behavior.application;

import cn.com.briberix.framework.behavior.Behavior;

import javax.servlet.ServletContext;

/**
 * 返回Web容器的类型以及版本号。
 */
public class ApplicationGetServerInfo implements Behavior {

	public ApplicationGetServerInfo() {
	}

	public Object operation(Object target, Object[] args) {
		return ((ServletContext) target).getServerInfo();
	}

}
