/*
 * Callback that turns the current result set row into one object.
 */
package cn.com.briberix.framework.persistence.mssql.core;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface RowTransform {

	Object convertRow(ResultSet rs, int rowNum)throws SQLException;
	
}
