/*
 * Binds a time-like value to a parameter as an SQL TIME, converting other Date types and Calendars
 * by epoch milliseconds.
 */
package cn.com.briberix.framework.persistence.oracle.core.type;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class SqlTypeTime extends AbstractCustomTypeValue{

	public SqlTypeTime(Integer type, String typeName, Object value){
		super(type,typeName,value);
	}

	public void setTypeValue(PreparedStatement pstmt, int index)	throws SQLException {
		if (this.value instanceof java.util.Date) {
			if(this.value instanceof java.sql.Time){
				pstmt.setTime(index, (java.sql.Time)this.value);
			}else{
				pstmt.setTime(index, new java.sql.Time(((java.util.Date) this.value).getTime()));
			}
		}else if(this.value instanceof java.util.Calendar){
			final java.util.Calendar cal = (java.util.Calendar)this.value;
			// Passing the Calendar lets the driver apply its time zone when forming the TIME.
			pstmt.setTime(index, new java.sql.Time(cal.getTime().getTime()),cal);
		}else{
			// Null falls here and is sent typed as TIME.
			pstmt.setObject(index, this.value, Types.TIME);
		}
	}

}
