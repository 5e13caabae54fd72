/*
 * Mutable holder for one flow's settings. The scalar fields are filled through setters, while the
 * result and exception-handler maps and the three interceptor lists are created empty up front and
 * have no setters. Their getters return the live collections, so configuration code adds entries
 * directly through them, and every reader sees the same objects.
 */
package cn.com.briberix.framework.config.metadata;

import cn.com.briberix.framework.web.FlowConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个flow的配置信息：所属模块、命令、处理类、结果集、拦截器与异常处理
 */
public class FlowMetadata {

	private String itsModule;

	private String command;

	private String commandName;

	/**
	 * Holds the handling class as a name string, not a Class; nothing here loads or checks it.
	 */
	private String disposeClazz;

	private String token;

	/** 未配置charset时使用默认编码 */
	private String encoding = FlowConstants.DEFAULT_ENCODINGs;

	/** 结果名 - ResultMetadata */
	private Map results = new HashMap();

	/** 异常类全名 - ExceptionHandlerMappingMetadata */
	private Map exceptionHandlers = new HashMap();

	/**
	 * ArrayList keeps insertion order, so interceptors stay in the order in which they were added.
	 */
	private List beforeInterceptors = new ArrayList();

	private List afterInterceptors = new ArrayList();

	private List endInterceptors = new ArrayList();

	public String getItsModule() {
		return itsModule;
	}

	public void setItsModule(String itsModule) {
		this.itsModule = itsModule;
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public String getCommandName() {
		return commandName;
	}

	public void setCommandName(String commandName) {
		this.commandName = commandName;
	}

	public String getDisposeClazz() {
		return disposeClazz;
	}

	public void setDisposeClazz(String disposeClazz) {
		this.disposeClazz = disposeClazz;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public Map getResults() {
		return results;
	}

	public Map getExceptionHandlers() {
		return exceptionHandlers;
	}

	public List getBeforeInterceptors() {
		return beforeInterceptors;
	}

	public List getAfterInterceptors() {
		return afterInterceptors;
	}

	public List getEndInterceptors() {
		return endInterceptors;
	}

	public String toString() {
		// For example, module "m", command "c" and class "x.Y" print as "FlowMetadata[m/c ->
		// x.Y]"; an unset field prints as "null".
		return "FlowMetadata[" + itsModule + "/" + command + " -> " + disposeClazz + "]";
	}
}
