/*
 * Mutable pair that ties a registered name to one EndInterceptor instance; both fields start null
 * until their setters run.
 */
package cn.com.briberix.framework.config.metadata;

import cn.com.briberix.framework.web.interceptor.EndInterceptor;

/**
 * 以名称注册的EndInterceptor
 */
public class EndInterceptorMetadata {

	private String name;

	private EndInterceptor interceptor;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public EndInterceptor getInterceptor() {
		return interceptor;
	}

	public void setInterceptor(EndInterceptor interceptor) {
		this.interceptor = interceptor;
	}
}
