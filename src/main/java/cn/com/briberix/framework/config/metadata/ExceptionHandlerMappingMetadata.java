/*
 * Maps an exception class, held as its name string rather than a Class, to the name of the result
 * used when that exception is handled.
 */
package cn.com.briberix.framework.config.metadata;

/**
 * 异常类与处理该异常的结果名的映射
 */
public class ExceptionHandlerMappingMetadata {

	private String exceptionClazz;

	private String result;

	public String getExceptionClazz() {
		return exceptionClazz;
	}

	public void setExceptionClazz(String exceptionClazz) {
		this.exceptionClazz = exceptionClazz;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
