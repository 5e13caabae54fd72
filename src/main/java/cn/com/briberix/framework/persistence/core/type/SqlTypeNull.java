/*
 * Binds SQL NULL using the stored type code, and the value field is never read.
 */
package cn.com.briberix.framework.persistence.core.type;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Description: java.sql.NULL类型
 */
public class SqlTypeNull extends AbstractCustomTypeValue {
    public SqlTypeNull(Integer sqlType, String typeName, Object value) {
        super(sqlType, typeName, value);
    }


    public void setTypeValue(PreparedStatement ps, int paramIndex) throws SQLException {
        // A type name is passed only when present, which suits the setNull form used for
        // user-defined and REF types.
        if (typeName != null) {
            ps.setNull(paramIndex, sqlType, typeName);
        } else {
            ps.setNull(paramIndex, sqlType);
        }
    }


}
