package cn.com.briberix.framework.config;

import java.util.Map;

/** 
* @ClassName: JTopServer <BR> 
* @Description: 服务配置接口类 <BR> 
*  
*/
public abstract interface JTopServer {
	
	/**
	 * All values are boxed wrapper types, so callers must check for null before unboxing.
	 */
	public abstract Boolean getActDefense();
	public abstract Boolean getAllDefense();
	public abstract Boolean getClientServer();
	public abstract Boolean getClusterMode();
	public abstract String getContext();
	public abstract String getContextUri();
	public abstract Integer getDangerAccessCount();
	public abstract String getDomain();
	public abstract String getDomainFullPath();
	public abstract Integer getFirstInitOver();
	public abstract Integer getLoginTime();
	public abstract String getManagerIp();
	public abstract Integer getPort();
	public abstract String getRedisIP();
	public abstract Long getServerId();
	public abstract Boolean getTplCache();
	
	public abstract String getEncoding();
	
	/**
	 * The extra configuration is a raw Map, so callers cast its keys and values themselves.
	 */
	public abstract Map getExtCfg();
	
}
