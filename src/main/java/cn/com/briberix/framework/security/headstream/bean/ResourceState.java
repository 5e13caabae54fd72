/*
 * Mutable bean describing the security state of one request target. It is filled through setters,
 * as MockInfoHeadstream does with only targetKey. protectResource is a primitive that defaults to
 * false, while the other fields stay null until they are set, so readers must handle null.
 */
package cn.com.briberix.framework.security.headstream.bean;

import javax.servlet.http.HttpServletRequest;

/**
 * 资源的安全状态：是否受保护、保护类型(SecuritrConstant)、访问行为类、内部访问标识与访问标识的值
 */
public class ResourceState {

	private String targetKey;

	private boolean protectResource;

	/**
	 * An Integer rather than an int, so "not set" shows as null instead of 0.
	 */
	private Integer dateProtectType;

	private String accBehaviorClass;

	private String innerAccessFlag;

	/**
	 * Paired with symbolValue, which holds the value found for this access symbol.
	 */
	private String accSymbol;

	private String symbolValue;

	/**
	 * Keeps a reference to the current request; toString leaves it out.
	 */
	private HttpServletRequest request;

	public String getTargetKey() {
		return targetKey;
	}

	public void setTargetKey(String targetKey) {
		this.targetKey = targetKey;
	}

	public boolean isProtectResource() {
		return protectResource;
	}

	public void setProtectResource(boolean protectResource) {
		this.protectResource = protectResource;
	}

	public Integer getDateProtectType() {
		return dateProtectType;
	}

	public void setDateProtectType(Integer dateProtectType) {
		this.dateProtectType = dateProtectType;
	}

	public String getAccBehaviorClass() {
		return accBehaviorClass;
	}

	public void setAccBehaviorClass(String accBehaviorClass) {
		this.accBehaviorClass = accBehaviorClass;
	}

	public String getInnerAccessFlag() {
		return innerAccessFlag;
	}

	public void setInnerAccessFlag(String innerAccessFlag) {
		this.innerAccessFlag = innerAccessFlag;
	}

	public String getAccSymbol() {
		return accSymbol;
	}

	public void setAccSymbol(String accSymbol) {
		this.accSymbol = accSymbol;
	}

	public String getSymbolValue() {
		return symbolValue;
	}

	public void setSymbolValue(String symbolValue) {
		this.symbolValue = symbolValue;
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public void setRequest(HttpServletRequest request) {
		this.request = request;
	}

	public String toString() {
		// Prints only five fields; for a state made by MockInfoHeadstream for "/a.do" it gives
		// "[targetKey:/a.do, protectResource:false, dateProtectType:null, accSymbol:null,
		// symbolValue:null]".
		return "[targetKey:" + targetKey + ", protectResource:" + protectResource + ", dateProtectType:"
				+ dateProtectType + ", accSymbol:" + accSymbol + ", symbolValue:" + symbolValue + "]";
	}
}
