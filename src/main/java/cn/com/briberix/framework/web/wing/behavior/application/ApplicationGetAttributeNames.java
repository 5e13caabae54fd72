/*
 * Behavior that casts the target to a ServletContext and returns the enumeration of its attribute
 * names; args is not read.
 */
package cn.com.briberix.framework.web.wing.behavior.application;

import cn.com.briberix.framework.behavior.Behavior;

import javax.servlet.ServletContext;

/**
 * 获取ServletContext属性名称枚举对象。
 */
public class ApplicationGetAttributeNames implements Behavior {

	public ApplicationGetAttributeNames() {
	}

	public Object operation(Object target, Object[] args) {
		return ((ServletContext) target).getAttributeNames();
	}

}
