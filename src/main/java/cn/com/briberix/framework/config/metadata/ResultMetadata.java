/*
 * Mutable description of one flow result; the fields start null and are filled through setters, or
 * the type alone is set through the one-argument constructor.
 */
package cn.com.briberix.framework.config.metadata;

/**
 * 一个结果的配置信息：名称、类型(forward, redirect, flow-chain, flow-redirect)、资源及flow类型结果的模块
 */
public class ResultMetadata {

	private String name;

	private String type;

	private String resource;

	private String resourceModule;

	private String siteMode;

	/**
	 * The no-argument form leaves every field null, so the setters must fill it.
	 */
	public ResultMetadata() {
	}

	/**
	 * 仅指定类型的结果，如系统的空结果
	 */
	public ResultMetadata(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getResource() {
		return resource;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	public String getResourceModule() {
		return resourceModule;
	}

	public void setResourceModule(String resourceModule) {
		this.resourceModule = resourceModule;
	}

	public String getSiteMode() {
		return siteMode;
	}

	public void setSiteMode(String siteMode) {
		this.siteMode = siteMode;
	}

	public String toString() {
		// resourceModule and siteMode are left out of this text.
		return "ResultMetadata[" + name + ", " + type + ", " + resource + "]";
	}
}
