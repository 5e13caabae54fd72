/*
 * Binds a date-like value to a parameter as an SQL TIMESTAMP, choosing the setter by runtime type.
 */
package cn.com.briberix.framework.persistence.oracle.core.type;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class SqlTypeTimestamp extends AbstractCustomTypeValue{
	
	public SqlTypeTimestamp(Integer type, String typeName, Object value) {
		super(type, typeName, value);
	}

	public void setTypeValue(PreparedStatement pstmt, int index)	throws SQLException {
		if (this.value instanceof java.util.Date) {
			if(this.value instanceof java.sql.Timestamp){
				pstmt.setTimestamp(index, (java.sql.Timestamp)this.value);
			}else{
				// Values rebuilt from a plain java.util.Date keep millisecond precision only; a
				// Timestamp passed as is keeps its nanoseconds.
				pstmt.setTimestamp(index, new java.sql.Timestamp(((java.util.Date) this.value).getTime()));
			}
		}else if(this.value instanceof java.util.Calendar){
			final java.util.Calendar cal = (java.util.Calendar)this.value;
			// The Calendar supplies the time zone the driver uses.
			pstmt.setTimestamp(index, new java.sql.Timestamp(cal.getTime().getTime()),cal);
		}else{
			pstmt.setObject(index, this.value, Types.TIMESTAMP);
		}
	}

}
