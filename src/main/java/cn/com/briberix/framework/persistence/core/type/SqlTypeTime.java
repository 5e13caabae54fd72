/*
 * Binds a parameter as a JDBC TIME. java.util.Date and Calendar values are turned into
 * java.sql.Time, and anything else, null included, goes to the driver through setObject with
 * Types.TIME.
 */
package cn.com.briberix.framework.persistence.core.type;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Types;
import java.util.Calendar;
import java.util.Date;

/**
 * Description: java.sql.TIME类型
 */
public class SqlTypeTime extends AbstractCustomTypeValue {
    public SqlTypeTime(Integer sqlType, String typeName, Object value) {
        super(sqlType, typeName, value);
    }

    @Override
    public void setTypeValue(PreparedStatement ps, int paramIndex) throws SQLException {
        if (value instanceof Date) {
            // java.sql.Time extends java.util.Date, so it is passed through as is before the
            // general Date case.
            if (value instanceof Time) {
                ps.setTime(paramIndex, (Time) value);
            } else {
                ps.setTime(paramIndex, new Time(((Date) value).getTime()));
            }
        } else if (value instanceof Calendar) {
            Calendar cal = ((Calendar) value);
            // Passing the calendar lets the driver apply its time zone.
            ps.setTime(paramIndex, new Time(cal.getTime().getTime()), cal);
        } else {
            ps.setObject(paramIndex, value, Types.TIME);
        }
    }
}
