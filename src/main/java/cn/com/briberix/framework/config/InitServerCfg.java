package cn.com.briberix.framework.config;

import cn.com.briberix.cms.site.bean.CmsServerBean;

/** 
* @ClassName: InitServerCfg <BR> 
* @Description: 初始化集群参数接口 <BR> 
*  
*/
public interface InitServerCfg {
	
	/**
	 * Builds the cluster parameters for one server from its stored server bean.
	 */
	public JTopServer initCmsServer(CmsServerBean server);
}
