/*
 * Binds a date-like value to a parameter as an SQL DATE, choosing the setter by runtime type.
 */
package cn.com.briberix.framework.persistence.oracle.core.type;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class SqlDateType extends AbstractCustomTypeValue{

	public SqlDateType(Integer type, String typeName, Object value) {
		super(type, typeName, value);
	}

	public void setTypeValue(PreparedStatement pstmt, int index)	throws SQLException {
		if (this.value instanceof java.util.Date) {
			if(this.value instanceof java.sql.Date){
				pstmt.setDate(index, (java.sql.Date)this.value);
			}else{
				pstmt.setDate(index, new java.sql.Date(((java.util.Date) this.value).getTime()));
			}
		}else if(this.value instanceof java.util.Calendar){
			final java.util.Calendar cal = (java.util.Calendar)this.value;
			// The Calendar is passed too, so the driver builds the date in that calendar's time
			// zone.
			pstmt.setDate(index, new java.sql.Date(cal.getTime().getTime()),cal);
		}else{
			// Null and other objects, such as strings, fall through to setObject typed as DATE.
			pstmt.setObject(index, this.value, Types.DATE);
		}
	}

}
