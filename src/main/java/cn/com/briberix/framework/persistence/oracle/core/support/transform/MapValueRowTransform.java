/*
 * Copies the current ResultSet row into a KeyUpCaseLinkedMap keyed by column label, in column
 * order, narrowing BigDecimal numbers by column metadata. An optional MapValueCallback then gets
 * the finished map and may change it in place before it is returned as the row.
 */
package cn.com.briberix.framework.persistence.oracle.core.support.transform;

import cn.com.briberix.framework.persistence.oracle.core.JdbcInstrument;
import cn.com.briberix.framework.persistence.oracle.core.RowTransform;
import cn.com.briberix.framework.persistence.oracle.core.support.MapValueCallback;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Map;

public class MapValueRowTransform implements RowTransform {

	private MapValueCallback callback = null;

	public MapValueRowTransform() {
		super();
	}

	public MapValueRowTransform(MapValueCallback callback) {
		super();
		this.callback = callback;
	}

	public Object convertRow(ResultSet rs, int rowNum) throws SQLException {
		ResultSetMetaData metaData = rs.getMetaData();
		int columnCount = metaData.getColumnCount();
		// Sized to the column count; the map type lets callers read a label such as NAME with
		// get("name").
		Map mapRow = new KeyUpCaseLinkedMap(columnCount);

		String column = null;
		Object value = null;
		for (int i = 1; i <= columnCount; i++) {
			column = metaData.getColumnLabel(i);
			value = JdbcInstrument.getResultSetValue(rs, i);
			// Any non-zero scale, negative included, gives Double. Otherwise precision 10 or above
			// or unknown (0) gives Long, and NUMBER(5) gives Integer.
			if (value instanceof java.math.BigDecimal) {
				int precision = metaData.getPrecision(i);
				int scale = metaData.getScale(i);
				if (scale != 0) {
					value = ((BigDecimal) value).doubleValue();
				} else {
					if (precision >= 10 || precision == 0) {
						value =  ((BigDecimal) value).longValue();
					} else {
						if (precision > 10) {
							value = value;
						} else {
							value =  ((BigDecimal) value).intValue();
						}
					}
				}
			}  
			// When two columns share a label, the later value replaces the earlier one but keeps
			// the first column's position.
			mapRow.put(column, value);
		} 
		if(null != callback){
			callback.transformVlaue(mapRow);
		} 
		return mapRow;
	}

}
