package cn.com.briberix.framework.persistence.mssql.core.support.transform;

import cn.com.briberix.framework.persistence.mssql.core.JdbcInstrument;
import cn.com.briberix.framework.persistence.mssql.core.RowTransform;
import cn.com.briberix.framework.persistence.mssql.core.support.MapValueCallback;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Map;

/**
 * <p>
 * 行转换到KeyUpCaseLinkedMap，不改变KEY初始状态（列标签原样）
 * </p>
 * 
 */
public class MapValueRowTransform implements RowTransform {

	private MapValueCallback callback = null;

	public MapValueRowTransform() {
	}

	public MapValueRowTransform(MapValueCallback callback) {
		this.callback = callback;
	}

	/**
	 * @param rs
	 * @param rowNum
	 * @return
	 * @throws SQLException
	 * @see cn.com.briberix.framework.persistence.mssql.core.RowTransform#convertRow(java.sql.ResultSet,
	 *      int)
	 */
	public Object convertRow(ResultSet rs, int rowNum) throws SQLException {
		ResultSetMetaData rds = rs.getMetaData();
		int rdsCount = rds.getColumnCount();
		// Keys keep the label's original case and insertion follows column order. The map's get
		// still finds upper-case labels by any case.
		Map<String, Object> value = new KeyUpCaseLinkedMap(rdsCount);
		String colName = null;

		Object objectValue = null;
		for (int i = 1; i <= rdsCount; i++) {
			colName = rds.getColumnLabel(i);
			objectValue = JdbcInstrument.getResultSetValue(rs, i);
			if (objectValue instanceof BigDecimal) {
				int precision = rds.getPrecision(i);
				// Any nonzero scale, including negative, gives a double. Otherwise precision 10 or
				// above, or 0, gives a long, else an int. E.g. precision 9 scale 0 becomes an
				// Integer.
				if (rds.getScale(i) != 0) {
					objectValue = ((BigDecimal) objectValue).doubleValue();
				} else if (precision >= 10 || precision == 0) {
					objectValue = ((BigDecimal) objectValue).longValue();
				} else if (precision <= 10) {
					objectValue = ((BigDecimal) objectValue).intValue();
				}
			}
			value.put(colName, objectValue);
		}
		// The callback runs after every column is filled and may change the map in place before it
		// is returned.
		if (callback != null) {
			callback.transformVlaue(value);
		}
		return value;
	}

}
