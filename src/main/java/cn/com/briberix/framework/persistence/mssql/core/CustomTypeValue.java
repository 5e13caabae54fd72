/*
 * Lets a value bind itself to a prepared statement parameter; setJavaTypeValue passes such values
 * to setTypeValue.
 */
package cn.com.briberix.framework.persistence.mssql.core;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public interface CustomTypeValue {
	
	public void setTypeValue(PreparedStatement statement,int parameterIndex) throws SQLException;
	
	public Object getValue();
	
	public Integer getSqlType();
	
	public String getTypeName();
	
	
}
