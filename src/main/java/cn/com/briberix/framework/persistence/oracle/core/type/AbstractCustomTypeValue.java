/*
 * Base for values that bind themselves to a PreparedStatement parameter, holding a JDBC type code,
 * an optional type name and the value; subclasses choose which of these they use.
 */
package cn.com.briberix.framework.persistence.oracle.core.type;

import cn.com.briberix.framework.persistence.oracle.core.CustomTypeValue;

public abstract class AbstractCustomTypeValue implements CustomTypeValue{
	
	/**
	 * Boxed, so it may be null; SqlTypeNull unboxes it and so needs it set.
	 */
	protected Integer sqlType;
	
	protected String typeName;
	
	protected Object value;
	
	public AbstractCustomTypeValue(Integer type,String typeName,Object value){
		this.sqlType = type;
		this.typeName = typeName;
		this.value = value;
	}
	
	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}


	public Integer getSqlType() {
		return sqlType;
	}

	public void setSqlType(Integer sqlType) {
		this.sqlType = sqlType;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	} 

	 

}
