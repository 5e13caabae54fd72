/*
 * Binds the held value to a DATE parameter: java.sql.Date as is, other java.util.Date values
 * through their millisecond time, a Calendar together with itself as zone calendar, and anything
 * else, null included, through setObject with Types.DATE.
 */
package cn.com.briberix.framework.persistence.mssql.core.type;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Calendar;
import java.util.Date;

/**
 * <p>
 * 日期转换类
 * </p>
 * 
 */
public class SqlDateType extends AbstractCustomTypeValue {

	public SqlDateType(Integer sqlType, String typeName, Object value) {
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
			if (value instanceof java.sql.Date) {
				ps.setDate(index, (java.sql.Date) value);
			} else {
				ps.setDate(index, new java.sql.Date(((Date) value).getTime()));
			}
		} else if (value instanceof Calendar) {
			Calendar cal = (Calendar) value;
			// Passing cal lets the driver use that Calendar's time zone when building the date.
			ps.setDate(index, new java.sql.Date(cal.getTime().getTime()), cal);
		} else {
			ps.setObject(index, value, Types.DATE);
		}
	}
}
