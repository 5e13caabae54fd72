/*
 * Turns each row of a one-column result set into a single value of a configured type. convertRow
 * checks the column count, then reads column 1 through JdbcInstrument.getResultSetColumnValue with
 * clazzType as the wanted type; clazzType is set by the constructor or setClazzType and read on
 * every call.
 */
package cn.com.briberix.framework.persistence.mssql.core.support.transform;

import cn.com.briberix.framework.persistence.exception.NotSingleColumnCountException;
import cn.com.briberix.framework.persistence.mssql.core.JdbcInstrument;
import cn.com.briberix.framework.persistence.mssql.core.RowTransform;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * <p>
 * 单列类型的RowTransform，仅仅适合简单类型的转换。
 * </p>
 * 
 */
public class SingleObjectRowTransform implements RowTransform {

	/**
	 * 列数
	 */
	private static final int SINGLE_COLUMN_COUNT = 1;

	/**
	 * 类型
	 */
	@SuppressWarnings("rawtypes")
	private Class clazzType = null;

	/**
	 * With this constructor clazzType stays null until setClazzType is called, and null is what
	 * convertRow then passes on.
	 */
	@SuppressWarnings("rawtypes")
	public SingleObjectRowTransform() {
	}

	@SuppressWarnings("rawtypes")
	public SingleObjectRowTransform(Class clazz) {
		this.clazzType = clazz;
	}

	/**
	 * @return the clazzType
	 */
	@SuppressWarnings("rawtypes")
	public Class getClazzType() {
		return clazzType;
	}

	/**
	 * @param clazz
	 *            the clazzType to set
	 */
	@SuppressWarnings("rawtypes")
	public void setClazzType(Class clazz) {
		this.clazzType = clazz;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see cn.com.briberix.framework.persistence.mssql.core.RowTransform#convertRow(java.sql.ResultSet,
	 *      int)
	 */
	public Object convertRow(ResultSet rs, int rowNum) throws SQLException {
		// A result with zero or two or more columns is rejected before any value is read; e.g.
		// SELECT id, name throws NotSingleColumnCountException.
		if (rs.getMetaData().getColumnCount() != SINGLE_COLUMN_COUNT) {
			throw new NotSingleColumnCountException("当前返回的为非单一列数据");
		}
		return JdbcInstrument.getResultSetColumnValue(rs, SINGLE_COLUMN_COUNT,
				clazzType);

	}

}
