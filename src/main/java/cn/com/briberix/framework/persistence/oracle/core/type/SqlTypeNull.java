/*
 * Binds SQL NULL to a parameter using the stored type code; the value field is ignored.
 */
package cn.com.briberix.framework.persistence.oracle.core.type;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 *  <p>Description: 主要用来设置空值</p>
 * 
 */
public class SqlTypeNull extends AbstractCustomTypeValue {

	public SqlTypeNull(Integer type, String typeName, Object value) {
		super(type, typeName, value);
	}

	public void setTypeValue(PreparedStatement ps, int index) throws SQLException {
		// A type name selects the JDBC form for named or user-defined types.
		if (this.typeName != null) {
			ps.setNull(index, this.sqlType.intValue(), this.typeName);
		} else {
			ps.setNull(index, this.sqlType.intValue());
		}

	}

}
