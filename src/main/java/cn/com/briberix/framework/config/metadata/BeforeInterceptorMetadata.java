/*
 * Mutable pair that ties a registered name to one BeforeInterceptor instance; both fields start
 * null and are set through the setters.
 */
package cn.com.briberix.framework.config.metadata;

import cn.com.briberix.framework.web.interceptor.BeforeInterceptor;

/**
 * 以名称注册的BeforeInterceptor
 */
public class BeforeInterceptorMetadata {

	private String name;

	private BeforeInterceptor interceptor;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public BeforeInterceptor getInterceptor() {
		return interceptor;
	}

	public void setInterceptor(BeforeInterceptor interceptor) {
		this.interceptor = interceptor;
	}
}
