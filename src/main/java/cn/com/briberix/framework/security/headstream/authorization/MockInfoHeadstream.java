/*
 * Authorization source with no data. Each set method returns a new empty HashSet, so callers may
 * change the result without affecting later calls.
 */
package cn.com.briberix.framework.security.headstream.authorization;

import cn.com.briberix.framework.security.headstream.AuthorizationInfoHeadstream;
import cn.com.briberix.framework.security.headstream.bean.ResourceState;

import java.util.HashSet;
import java.util.Set;

/**
 * 不含任何授权数据的授权来源：没有受保护的资源，各集合为空
 */
public class MockInfoHeadstream implements AuthorizationInfoHeadstream {

	public Set getAuthorizationInfoBatch(String url) {
		return new HashSet();
	}

	public Set getAccAuthorizationInfoBatch(ResourceState resourceState) {
		return new HashSet();
	}

	public Set getSecurityResource() {
		return new HashSet();
	}

	public ResourceState getTargetResource(String servletPath) {
		// Every path gets a new state with only targetKey set and protectResource left false, so
		// no request path is treated as protected.
		ResourceState resourceState = new ResourceState();
		resourceState.setTargetKey(servletPath);
		return resourceState;
	}
}
