/*
 * Behavior that writes the message in args[0] to the container log through the ServletContext
 * target and returns null.
 */
package cn.com.briberix.framework.web.wing.behavior.application;

import cn.com.briberix.framework.behavior.Behavior;

import javax.servlet.ServletContext;

/**
 * 向日志文件写入简单的日志信息。
 */
public class ApplicationLog implements Behavior {

	public ApplicationLog() {
	}

	public Object operation(Object target, Object[] args) {
		((ServletContext) target).log((String) args[0]);
		return null;
	}

}
