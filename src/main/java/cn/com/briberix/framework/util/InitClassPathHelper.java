/*
 * Has only a private constructor, so the class can be named but never instantiated.
 */
package cn.com.briberix.framework.util;

/**
 * 仅用于定位框架类所在的类路径根目录
 */
public final class InitClassPathHelper {

	private InitClassPathHelper() {
	}
}
