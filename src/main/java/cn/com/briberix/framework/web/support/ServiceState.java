/*
 * Holds the outcome of a business operation as a status string, normally SUCCESS or ERROR, plus a
 * message. Both fields stay mutable through their setters.
 */
package cn.com.briberix.framework.web.support;

import java.io.Serializable;

/**
 * 业务状态返回类，在返回时可以根据状态类型扩展业务逻辑进行封装。
 * 
 */
public class ServiceState implements Serializable {
	private static final long serialVersionUID = 42183920451443750L;
	/** 执行状态：成功 */
	public static final String SUCCESS = "success";
	/** 执行状态：失败 */
	public static final String ERROR = "error";
	/** 状态码 */
	private String performStatus = ERROR;
	/** 状态信息 */
	private String message = "";

	/**
	 * The only constructor overwrites both field defaults, so ERROR and the empty message are
	 * never observed; passing null leaves that field null.
	 */
	public ServiceState(String performStatus, String message) {
		this.performStatus = performStatus;
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getPerformStatus() {
		return performStatus;
	}

	public void setPerformStatus(String performStatus) {
		this.performStatus = performStatus;
	}
}
