/*
 * Binds an SQL NULL to a parameter using the stored sqlType and, when present, typeName; the held
 * value is never read.
 */
package cn.com.briberix.framework.persistence.mssql.core.type;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * <p>
 * 空对象
 * </p>
 * 
 */
public class SqlTypeNull extends AbstractCustomTypeValue {

	/**
	 * @param sqlType
	 * @param typeName
	 * @param value
	 */
	public SqlTypeNull(Integer sqlType, String typeName, Object value) {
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

		// A non-null typeName selects the named-type setNull overload; sqlType is unboxed, so a
		// null sqlType throws NullPointerException.
		if (typeName != null) {
			ps.setNull(index, sqlType, typeName);
		} else {
			ps.setNull(index,  sqlType);
		}
	}
}
