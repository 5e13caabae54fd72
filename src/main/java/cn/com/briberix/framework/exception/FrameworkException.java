/*
 * Unchecked exception used across the framework, for example to wrap IOException or reflection
 * failures. Its constructors only pass the message and cause up to NestedRuntimeException.
 */
package cn.com.briberix.framework.exception;

/**
 * 框架运行异常
 */
public class FrameworkException extends NestedRuntimeException {

	private static final long serialVersionUID = -2871306429351875806L;

	public FrameworkException(String msg) {
		super(msg);
	}

	public FrameworkException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public FrameworkException(Throwable cause) {
		super(cause);
	}
}
