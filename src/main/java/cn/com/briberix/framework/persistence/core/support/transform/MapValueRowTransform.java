/*
 * Copies every column of the current row into a map keyed by column label, in select order. An
 * optional callback may then alter the map before it is returned.
 */
package cn.com.briberix.framework.persistence.core.support.transform;

import cn.com.briberix.framework.persistence.core.JdbcInstrument;
import cn.com.briberix.framework.persistence.core.RowTransform;
import cn.com.briberix.framework.persistence.core.support.MapValueCallback;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

public class MapValueRowTransform implements RowTransform {
    private MapValueCallback callback = null;

    public MapValueRowTransform() {
    }

    public MapValueRowTransform(MapValueCallback callback) {
        this.callback = callback;
    }

    public Object convertRow(ResultSet rs, int row) throws SQLException {
        ResultSetMetaData rsmd = rs.getMetaData();
        int nColumnCount = rsmd.getColumnCount();

        // LinkedHashMap keeps column order, so iterating the map follows the select list.
        Map mp = new LinkedHashMap(nColumnCount);
        for (int i = 1; i <= nColumnCount; ++i) {
            String columnName = rsmd.getColumnLabel(i);
            Object columnValue = JdbcInstrument.getResultSetValue(rs, i);
            // With duplicate labels, the later column's value replaces the earlier one but keeps
            // the first key's position.
            mp.put(columnName, columnValue);
        }
        // Whatever the callback does, this same map object is returned.
        if (callback != null) {
            callback.transformVlaue(mp);
        }
        return mp;
    }
}
