/*
 * Behavior that logs the message in args[0] together with the Throwable in args[1] and its stack
 * trace through the ServletContext target, then returns null.
 */
package cn.com.briberix.framework.web.wing.behavior.application;

import cn.com.briberix.framework.behavior.Behavior;

import javax.servlet.ServletContext;

/**
 * 向日志文件写入包含异常跟踪的消息。
 */
public class ApplicationLogWithExceptionInfo implements Behavior {

	public ApplicationLogWithExceptionInfo() {
	}

	public Object operation(Object target, Object[] args) {
		((ServletContext) target).log((String) args[0], (Throwable) args[1]);
		return null;
	}

}
