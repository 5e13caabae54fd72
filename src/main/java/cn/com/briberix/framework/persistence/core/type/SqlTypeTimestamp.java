/*
 * Binds a parameter as a JDBC TIMESTAMP. java.util.Date and Calendar values are turned into
 * java.sql.Timestamp, and anything else, null included, goes to the driver through setObject with
 * Types.TIMESTAMP.
 */
package cn.com.briberix.framework.persistence.core.type;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Date;

/**
 * Description: java.sql.TIMESTAMP类型
 */
public class SqlTypeTimestamp extends AbstractCustomTypeValue {
    public SqlTypeTimestamp(Integer sqlType, String typeName, Object value) {
        super(sqlType, typeName, value);
    }

    @Override
    public void setTypeValue(PreparedStatement ps, int paramIndex) throws SQLException {
        if (value instanceof Date) {
            if (value instanceof Timestamp) {
                // An existing Timestamp is bound unchanged, so its nanoseconds survive.
                ps.setTimestamp(paramIndex, (Timestamp) value);
            } else {
                // Built from epoch milliseconds, so the result carries at most millisecond
                // precision.
                ps.setTimestamp(paramIndex, new Timestamp(((Date) value).getTime()));
            }
        } else if (value instanceof Calendar) {
            Calendar cal = ((Calendar) value);
            ps.setTimestamp(paramIndex, new Timestamp(cal.getTime().getTime()), cal);
        } else {
            ps.setObject(paramIndex, value, Types.TIMESTAMP);
        }
    }
}
