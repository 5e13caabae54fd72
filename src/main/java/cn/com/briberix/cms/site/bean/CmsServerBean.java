package cn.com.briberix.cms.site.bean;

/**
 * 应用保存的服务器信息，由应用的InitServerCfg实现读取
 */
public class CmsServerBean {
}
