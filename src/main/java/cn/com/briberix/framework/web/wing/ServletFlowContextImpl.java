/*
 * Carries the four servlet objects of one request, fixed at construction. It also holds a flow
 * context map, which starts null and changes only through setFlowContextMap.
 */
package cn.com.briberix.framework.web.wing;

import cn.com.briberix.framework.web.ServletFlowContext;

import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 流程上下文实现类
 *
 */
public class ServletFlowContextImpl implements ServletFlowContext {

	/**
	 * Null until setFlowContextMap is called; getFlowContextMap returns whatever reference was
	 * last set.
	 */
	private Map flowContextMap;
	private ServletContext application;
	private ServletConfig config;
	private HttpServletRequest request;
	private HttpServletResponse response;
	
	/**
	 * Arguments are stored exactly as given, without null checks.
	 */
	public ServletFlowContextImpl(ServletContext application , ServletConfig config , HttpServletRequest request , HttpServletResponse response){
		this.application = application;
		this.config = config;
		this.request = request;
		this.response = response;
	}
	
	@Override
	public Map getFlowContextMap() {
		return flowContextMap;
	}

	@Override
	public void setFlowContextMap(Map flowContextMap) {
		this.flowContextMap = flowContextMap;
	}

	@Override
	public ServletContext getApplication() {
		return application;
	}

	@Override
	public HttpServletRequest getRequest() {
		return request;
	}

	@Override
	public HttpServletResponse getResponse() {
		return response;
	}

	@Override
	public ServletConfig getConfig() {
		return config;
	}

}
