package cn.com.briberix.framework.web.engine;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 应用注册的运行信息：服务配置("SERVER" - JTopServer)与站点信息(站点根地址 - SiteNode)
 */
public class InterceptFilter {

	public static Map serverCache = new ConcurrentHashMap();

	public static Map siteDomainInfoCache = new ConcurrentHashMap();
}
