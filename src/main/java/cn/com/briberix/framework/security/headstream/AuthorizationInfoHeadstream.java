package cn.com.briberix.framework.security.headstream;

import cn.com.briberix.framework.security.headstream.bean.ResourceState;

import java.util.Set;

/**
 * 授权信息的来源，由应用通过AuthorizationHandler.regAuthHeadstream注册
 */
public interface AuthorizationInfoHeadstream {

	/**
	 * 允许访问该URL的角色ID(通用保护)
	 */
	public Set getAuthorizationInfoBatch(String url);

	/**
	 * 允许访问该资源状态(含访问标识与其值)的角色ID(特殊保护)
	 */
	public Set getAccAuthorizationInfoBatch(ResourceState resourceState);

	/**
	 * 系统中所有受保护的资源
	 */
	public Set getSecurityResource();

	/**
	 * 请求路径对应的资源状态，不返回null：未知路径为非保护资源
	 */
	public ResourceState getTargetResource(String servletPath);
}
