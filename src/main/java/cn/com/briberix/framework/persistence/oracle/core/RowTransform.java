package cn.com.briberix.framework.persistence.oracle.core;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 列映射转化器（oracle返回的结果集可能需要先经过映射处理之后才能填充直接结果集bean）
 */
public interface RowTransform {
	/**
	 * Implementations read from the row rs currently points at; rowNum is its 1-based number.
	 */
	public Object convertRow(ResultSet rs, int rowNum) throws SQLException;
}
