/*
 * Binds the stored value as NUMERIC through setObject without inspecting it, so null, numbers and
 * strings all reach the driver unchanged.
 */
package cn.com.briberix.framework.persistence.core.type;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Description: java.sql.NUMERIC类型
 */
public class SqlTypeNumeric extends AbstractCustomTypeValue {
    public SqlTypeNumeric(Integer sqlType, String typeName, Object value) {
        super(sqlType, typeName, value);
    }

    public void setTypeValue(PreparedStatement ps, int paramIndex) throws SQLException {
        ps.setObject(paramIndex, value, Types.NUMERIC);
    }
}
