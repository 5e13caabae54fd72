/*
 * Mutable pair that ties a registered name to one AfterInterceptor instance; both fields start
 * null and are filled through the setters.
 */
package cn.com.briberix.framework.config.metadata;

import cn.com.briberix.framework.web.interceptor.AfterInterceptor;

/**
 * 以名称注册的AfterInterceptor
 */
public class AfterInterceptorMetadata {

	private String name;

	private AfterInterceptor interceptor;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public AfterInterceptor getInterceptor() {
		return interceptor;
	}

	public void setInterceptor(AfterInterceptor interceptor) {
		this.interceptor = interceptor;
	}
}
