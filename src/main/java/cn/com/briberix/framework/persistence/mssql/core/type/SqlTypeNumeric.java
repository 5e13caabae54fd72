/*
 * Binds the held value through setObject with Types.NUMERIC, leaving conversion of the value to
 * the driver; the stored sqlType and typeName play no part, and null goes through the same call.
 */
package cn.com.briberix.framework.persistence.mssql.core.type;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

/**
 * <p>
 * 数字转换
 * </p>
 * 
 */
public class SqlTypeNumeric extends AbstractCustomTypeValue {

	/**
	 * @param sqlType
	 * @param typeName
	 * @param value
	 */
	public SqlTypeNumeric(Integer sqlType, String typeName, Object value) {
		super(sqlType, typeName, value);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see cn.com.briberix.framework.persistence.mssql.core.CustomTypeValue#setTypeValue(java.sql.PreparedStatement,
	 *      int)
	 */
	public void setTypeValue(PreparedStatement ps, int index)
			throws SQLException {
		ps.setObject(index, value, Types.NUMERIC);
	}

}
