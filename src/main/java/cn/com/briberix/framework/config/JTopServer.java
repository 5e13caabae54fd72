/*
 * Getters for one server's settings, all returning object types, so an implementation may return
 * null for an unset value; InitServerCfg.initCmsServer returns instances for a CmsServerBean.
 */
package cn.com.briberix.framework.config;

import java.util.Map;

/** 
* @ClassName: JTopServer <BR> 
* @Description: 服务配置接口类 <BR> 
*  
*/
public interface JTopServer {
	
	public Boolean getActDefense();
	public Boolean getAllDefense();
	public Boolean getClientServer();
	public Boolean getClusterMode();
	public String getContext();
	public String getContextUri();
	public Integer getDangerAccessCount();
	public String getDomain();
	public String getDomainFullPath();
	public Integer getFirstInitOver();
	public Integer getLoginTime();
	public String getManagerIp();
	public Integer getPort();
	public String getRedisIP();
	public Long getServerId();
	public Boolean getTplCache();
	
	public String getEncoding();
	
	/**
	 * Raw Map, so the compiler checks neither key nor value types.
	 */
	public Map getExtCfg();
	
}
