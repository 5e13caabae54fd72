/*
 * Exception for framework configuration errors; its two constructors pass the message, and
 * optionally the causing throwable, straight to NestedRuntimeException and add no state of their
 * own.
 */
package cn.com.briberix.framework.config;

import cn.com.briberix.framework.exception.NestedRuntimeException;

/**
 * @title: ConfigurationException.java
 * @package cn.com.briberix.framework.config
 * @description: 配置异常类，统一定义框架配置异常使用
 *
 */
public class ConfigurationException extends NestedRuntimeException {

	private static final long serialVersionUID = 1986051216927359210L;

	public ConfigurationException(String msg,Throwable ex)
	{
		super(msg,ex);
	}

	public ConfigurationException(String msg) {		
		super(msg);
	}
	

}
