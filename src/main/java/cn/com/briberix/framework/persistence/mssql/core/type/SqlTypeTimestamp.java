/*
 * Binds the held value to a TIMESTAMP parameter: java.sql.Timestamp as is, other java.util.Date
 * values rebuilt from their milliseconds, a Calendar with itself as zone calendar, and anything
 * else, null included, through setObject with Types.TIMESTAMP.
 */
package cn.com.briberix.framework.persistence.mssql.core.type;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Calendar;
import java.util.Date;

/**
 * <p>
 * 时间戳转换
 * </p>
 * 
 */
public class SqlTypeTimestamp extends AbstractCustomTypeValue {

	public SqlTypeTimestamp(Integer sqlType, String typeName, Object value) {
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
		if (value instanceof Date) {
			if (value instanceof java.sql.Timestamp) {
				// Passing a Timestamp unchanged keeps its nanosecond part; rebuilding it from
				// getTime would keep only milliseconds.
				ps.setTimestamp(index, (java.sql.Timestamp) value);
			} else {
				ps.setTimestamp(index,
						new java.sql.Timestamp(((Date) value).getTime()));
			}
		} else if (value instanceof java.util.Calendar) {
			Calendar cal = (Calendar) value;
			// The Calendar argument tells the driver which time zone to use.
			ps.setTimestamp(index,
					new java.sql.Timestamp(cal.getTime().getTime()), cal);
		} else {
			ps.setObject(index, value, Types.TIMESTAMP);
		}

	}
}
