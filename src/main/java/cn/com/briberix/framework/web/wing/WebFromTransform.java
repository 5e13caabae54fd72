/*
 * Declares one conversion hook that turns a submitted request value into another object.
 */
package cn.com.briberix.framework.web.wing;

/**
 * 转换请求数据类型接口
 * 
 */
public interface WebFromTransform {

	public Object convertFrom(Object value);
}
