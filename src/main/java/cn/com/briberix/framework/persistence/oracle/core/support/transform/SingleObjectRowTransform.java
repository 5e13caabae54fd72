/*
 * Returns the single column of each row, converted to a requested Java type, and rejects rows with
 * any other column count.
 */
package cn.com.briberix.framework.persistence.oracle.core.support.transform;

import cn.com.briberix.framework.persistence.exception.NotSingleColumnCountException;
import cn.com.briberix.framework.persistence.oracle.core.JdbcInstrument;
import cn.com.briberix.framework.persistence.oracle.core.RowTransform;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 *  <p>Description: 获取数据库查询中的单一列数据，实体类型必须为基础类型的class：如Integer.class</p>
 * 
 */
public class SingleObjectRowTransform implements RowTransform {
	
	private final static int EXPECTED_COLUMN_COUNT = 1;

	/** 需要转换核实类型 */
	private Class clazzType = null;
	
	/**
	 * Leaves clazzType null; set it with setClazzType before rows are read.
	 */
	public SingleObjectRowTransform(){}
	
	public SingleObjectRowTransform(Class entityClazz) {
		this.clazzType = entityClazz;
	}

	public Class getClazzType() {
		return clazzType;
	}

	public void setClazzType(Class clazzType) {
		this.clazzType = clazzType;
	}

	public Object convertRow(ResultSet rs, int rowNum) throws SQLException {
		ResultSetMetaData metaData = rs.getMetaData();
		int columnCount = metaData.getColumnCount();
		if (columnCount != EXPECTED_COLUMN_COUNT) {
			throw new NotSingleColumnCountException("当前返回的为非单一列数据");
		}
		
		// The expected count of 1 doubles as the column index, since JDBC columns start at 1; a
		// two-column query such as SELECT id, name throws before any value is read.
		return JdbcInstrument.getResultSetColumnValue(rs,EXPECTED_COLUMN_COUNT,clazzType);
	}

}
