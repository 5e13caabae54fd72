/*
 * Binds a parameter as a JDBC DATE. java.util.Date and Calendar values are turned into
 * java.sql.Date, and every other value, null included, goes to the driver through setObject with
 * Types.DATE.
 */
package cn.com.briberix.framework.persistence.core.type;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Calendar;

/**
 * Description: java.sql.Date类型
 */
public class SqlDateType extends AbstractCustomTypeValue {
    public SqlDateType(Integer sqlType, String typeName, Object value) {
        super(sqlType, typeName, value);
    }

    @Override
    public void setTypeValue(PreparedStatement ps, int paramIndex) throws SQLException {
        if (value instanceof java.util.Date) {
            // java.sql.Date extends java.util.Date, so the narrower type is tested inside the
            // wider test.
            if (value instanceof java.sql.Date) {
                ps.setDate(paramIndex, (java.sql.Date) value);
            } else {
                // Only the epoch milliseconds are copied, and the driver decides how the
                // time-of-day part is treated.
                ps.setDate(paramIndex, new java.sql.Date(((java.util.Date) value).getTime()));

            }
        } else if (value instanceof Calendar) {
            Calendar cal = ((Calendar) value);
            // The calendar is also passed, so the driver can use its time zone when building the
            // date.
            ps.setDate(paramIndex, new java.sql.Date(cal.getTime().getTime()), cal);
        } else {
            ps.setObject(paramIndex, value, Types.DATE);
        }
    }
}
