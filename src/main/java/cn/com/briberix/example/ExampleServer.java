/*
 * JTopServer backed by a Properties object. Each getter reads the key of its own name, trims the
 * value and converts it. An absent key yields null rather than a default, so callers such as
 * CMSRedisDB.isClusterMode must treat null as unset.
 */
package cn.com.briberix.example;

import cn.com.briberix.framework.config.JTopServer;

import java.util.Map;
import java.util.Properties;

/**
 * 示例应用的服务配置，各值取自 WEB-INF/config/server.properties 中与属性同名的键，未配置时为null
 */
public class ExampleServer implements JTopServer {

	private Properties settings;

	public ExampleServer(Properties settings) {
		this.settings = settings;
	}

	/**
	 * Trimming lets values with stray spaces still parse, so "clusterMode= TRUE " yields "TRUE".
	 */
	private String text(String key) {
		String value = settings.getProperty(key);
		return value == null ? null : value.trim();
	}

	private Boolean bool(String key) {
		String value = text(key);
		// Boolean.valueOf ignores case and gives true only for "true", so "TRUE" is true while
		// "yes" or "1" is false.
		return value == null ? null : Boolean.valueOf(value);
	}

	private Integer integer(String key) {
		String value = text(key);
		// Integer.valueOf throws NumberFormatException on non-numeric text such as "8080x", and
		// that exception reaches the caller of the getter.
		return value == null ? null : Integer.valueOf(value);
	}

	public Boolean getActDefense() {
		return bool("actDefense");
	}

	public Boolean getAllDefense() {
		return bool("allDefense");
	}

	public Boolean getClientServer() {
		return bool("clientServer");
	}

	public Boolean getClusterMode() {
		return bool("clusterMode");
	}

	public String getContext() {
		return text("context");
	}

	public String getContextUri() {
		return text("contextUri");
	}

	public Integer getDangerAccessCount() {
		return integer("dangerAccessCount");
	}

	public String getDomain() {
		return text("domain");
	}

	public String getDomainFullPath() {
		return text("domainFullPath");
	}

	public Integer getFirstInitOver() {
		return integer("firstInitOver");
	}

	public Integer getLoginTime() {
		return integer("loginTime");
	}

	public String getManagerIp() {
		return text("managerIp");
	}

	public Integer getPort() {
		return integer("port");
	}

	public String getRedisIP() {
		// CMSRedisDB reads this on every Redis call, and a changed value makes it open a new pool.
		return text("redisIP");
	}

	public Long getServerId() {
		String value = text("serverId");
		return value == null ? null : Long.valueOf(value);
	}

	public Boolean getTplCache() {
		return bool("tplCache");
	}

	public String getEncoding() {
		return text("encoding");
	}

	public Map getExtCfg() {
		// Returns the same Properties object rather than a copy, so changes made through the
		// returned map show up in every getter.
		return settings;
	}
}
