/*
 * Behavior that returns the MIME type the ServletContext target maps to the file name in args[0],
 * or null if unknown.
 */
package cn.com.briberix.framework.web.wing.behavior.application;

import cn.com.briberix.framework.behavior.Behavior;

import javax.servlet.ServletContext;

/**
 * 获得指定文件的MIME类型。
 */
public class ApplicationGetMimeType implements Behavior {

	public ApplicationGetMimeType() {
	}

	public Object operation(Object target, Object[] args) {
		return ((ServletContext) target).getMimeType((String) args[0]);
	}

}
