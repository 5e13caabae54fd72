/*
 * Behavior that returns the servlet API major version reported by the ServletContext target, boxed
 * as an Integer.
 */
package cn.com.briberix.framework.web.wing.behavior.application;

import cn.com.briberix.framework.behavior.Behavior;

import javax.servlet.ServletContext;

public class ApplicationGetMajorVersion implements Behavior {

	public ApplicationGetMajorVersion() {
	}

	public Object operation(Object target, Object[] args) {
		return new Integer(((ServletContext) target).getMajorVersion());
	}

}
