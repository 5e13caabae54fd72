/*
 * Binds the stored value as NUMERIC through setObject, leaving conversion to the driver; the
 * stored type code and name are not used.
 */
package cn.com.briberix.framework.persistence.oracle.core.type;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class SqlTypeNumeric extends AbstractCustomTypeValue{

	public SqlTypeNumeric(Integer type, String typeName, Object value){
		super(type,typeName,value);
	}

	public void setTypeValue(PreparedStatement ps, int index) throws SQLException {
		ps.setObject(index,this.value,Types.NUMERIC);
	}

	 

}
