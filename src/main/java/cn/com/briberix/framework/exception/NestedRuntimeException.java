/*
 * Unchecked base exception whose constructors pass the message and cause straight to
 * RuntimeException, so getCause returns the wrapped throwable.
 */
package cn.com.briberix.framework.exception;

/**
 * 框架所有非受检异常的基类，保留引起异常的原因
 */
public class NestedRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 4521385210876316740L;

	public NestedRuntimeException(String msg) {
		super(msg);
	}

	public NestedRuntimeException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public NestedRuntimeException(Throwable cause) {
		super(cause);
	}
}
