/*
 * Binds the held value to a TIME parameter: java.sql.Time as is, other java.util.Date values
 * rebuilt from their millisecond time, a Calendar together with itself as zone calendar, and
 * anything else, null included, through setObject with Types.TIME.
 */
package cn.com.briberix.framework.persistence.mssql.core.type;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Calendar;
import java.util.Date;

/**
 * <p>
 * 时间转换
 * </p>
 * 
 */
public class SqlTypeTime extends AbstractCustomTypeValue {

	public SqlTypeTime(Integer sqlType, String typeName, Object value) {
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
			if (value instanceof java.sql.Time) {
				ps.setTime(index, (java.sql.Time) value);
			} else {
				ps.setTime(index, new java.sql.Time(((Date) value).getTime()));
			}
		} else if (value instanceof java.util.Calendar) {
			Calendar cal = (Calendar) value;
			// Passing cal lets the driver apply that Calendar's time zone when storing the time.
			ps.setTime(index, new java.sql.Time(cal.getTime().getTime()), cal);
		} else {
			ps.setObject(index, value, Types.TIME);
		}
	}
}
