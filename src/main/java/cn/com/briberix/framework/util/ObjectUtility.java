/*
 * Wraps reflection calls so that callers get the unchecked FrameworkException instead of checked
 * reflection exceptions.
 */
package cn.com.briberix.framework.util;

import cn.com.briberix.framework.exception.FrameworkException;

import java.lang.reflect.Field;

/**
 * 反射工具，失败时抛出FrameworkException
 */
public final class ObjectUtility {

	private ObjectUtility() {
	}

	/**
	 * 以类全名及无参构造创建对象
	 */
	public static Object buildObject(String className) {
		try {
			// The name is trimmed first, so a name read with surrounding whitespace still
			// resolves. The Class overload then needs an accessible no-argument constructor.
			return buildObject(Class.forName(className.trim()));
		} catch (ClassNotFoundException e) {
			throw new FrameworkException("无法找到类 : " + className, e);
		}
	}

	public static Object buildObject(Class clazz) {
		try {
			return clazz.newInstance();
		} catch (Exception e) {
			throw new FrameworkException("无法创建对象 : " + clazz.getName(), e);
		}
	}

	public static Object getPrivateFieldValue(Field field, Object target) {
		try {
			// Opening access lets private fields be read here and written in setPrivateFieldValue.
			field.setAccessible(true);
			return field.get(target);
		} catch (IllegalAccessException e) {
			throw new FrameworkException(e);
		}
	}

	public static void setPrivateFieldValue(Field field, Object target, Object value) {
		try {
			field.setAccessible(true);
			field.set(target, value);
		} catch (IllegalAccessException e) {
			throw new FrameworkException(e);
		}
	}
}
