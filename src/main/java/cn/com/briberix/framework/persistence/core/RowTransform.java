/*
 * Maps the current ResultSet row, together with its row number, to one object.
 */
package cn.com.briberix.framework.persistence.core;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 
 * 数据库rs转换方法
 *
 */
public interface RowTransform {

	public Object convertRow(ResultSet rs, int rowNum)
			throws SQLException;
}
