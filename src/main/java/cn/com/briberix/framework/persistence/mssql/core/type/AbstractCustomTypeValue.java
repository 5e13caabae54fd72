package cn.com.briberix.framework.persistence.mssql.core.type;

import cn.com.briberix.framework.persistence.mssql.core.CustomTypeValue;

/**
 * <p>
 * 一个便捷类
 * </p>
 * 
 */
public abstract class AbstractCustomTypeValue implements CustomTypeValue {

	/**
	 * sql数据类型
	 */
	protected Integer sqlType;

	/**
	 * 类型名称
	 */
	protected String typeName;

	/**
	 * 原始值
	 */
	protected Object value;

	/**
	 * 构造器
	 */
	public AbstractCustomTypeValue(Integer sqlType, String typeName,
			Object value) {
		// Values are stored as given, without checks. Subclasses read these fields directly in
		// setTypeValue when binding the parameter.
		this.sqlType = sqlType;
		this.typeName = typeName;
		this.value = value;
	}

	/**
	 * @return the value
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * @param value
	 *            the value to set
	 */
	public void setValue(Object value) {
		this.value = value;
	}

	/**
	 * @return the sqlType
	 */
	public Integer getSqlType() {
		return sqlType;
	}

	/**
	 * @param sqlType
	 *            the sqlType to set
	 */
	public void setSqlType(Integer sqlType) {
		this.sqlType = sqlType;
	}

	/**
	 * @return the typeName
	 */
	public String getTypeName() {
		return typeName;
	}

	/**
	 * @param typeName
	 *            the typeName to set
	 */
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

}
