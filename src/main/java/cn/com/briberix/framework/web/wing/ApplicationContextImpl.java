/*
 * Binds a flow context and a servlet context to one HashMap, so a value stored through setContext
 * can also be seen through either context's own map.
 */
package cn.com.briberix.framework.web.wing;

import cn.com.briberix.framework.web.ApplicationContext;
import cn.com.briberix.framework.web.ServletFlowContext;
import cn.com.briberix.framework.web.WebFlowContext;

import java.util.HashMap;
import java.util.Map;

public class ApplicationContextImpl implements ApplicationContext {
	private Map contextMap;

	private WebFlowContext flowContext;

	private ServletFlowContext servletContext;

	public ApplicationContextImpl(WebFlowContext flowContext, ServletFlowContext servletContext) {
		this.flowContext = flowContext;
		this.servletContext = servletContext;
		contextMap = new HashMap();
		// Both contexts receive the same map instance. Neither constructor argument may be null,
		// or these calls throw NullPointerException.
		flowContext.setFlowContextMap(contextMap);
		servletContext.setFlowContextMap(contextMap);
	}

	public WebFlowContext getFlowContext() {
		return flowContext;
	}

	/**
	 * Swapping in a new context here does not hand it contextMap, and neither does
	 * setServletContext; the new context keeps whatever map it already had.
	 */
	public void setActionContext(WebFlowContext flowContext) {
		this.flowContext = flowContext;
	}

	public ServletFlowContext getServletContext() {
		return servletContext;
	}

	public void setServletContext(ServletFlowContext servletContext) {
		this.servletContext = servletContext;
	}

	public Object getContext(String key) {
		return contextMap.get(key);
	}

	public void setContext(String key, Object object) {
		contextMap.put(key, object);
	}

}
