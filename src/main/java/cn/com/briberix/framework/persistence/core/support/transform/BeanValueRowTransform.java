/*
 * Builds one new bean per result-set row by matching each column label to a declared, non-static,
 * non-final field of the bean class with exactly the same name. The name-to-field map for a class
 * is built on first use and kept in a static synchronized map shared by every instance, so later
 * rows and later transforms for the same class skip scanning the declared fields. Columns with no
 * matching field are ignored, and fields with no matching column keep the value they had after
 * construction. Only the constructor that takes a class gives convertRow a class to work with.
 */
package cn.com.briberix.framework.persistence.core.support.transform;

import cn.com.briberix.framework.persistence.core.JdbcInstrument;
import cn.com.briberix.framework.persistence.core.RowTransform;
import cn.com.briberix.framework.util.ObjectUtility;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BeanValueRowTransform implements RowTransform {
    private Class beanClass = null;
    /**
     * 类名 -> (字段名 -> 可写字段) 缓存
     */
    private static Map fieldCache = Collections.synchronizedMap(new HashMap());

    public BeanValueRowTransform() {
    }

    public BeanValueRowTransform(Class clazz) {
        beanClass = clazz;
    }


    public Object convertRow(ResultSet rs, int row) throws SQLException {
        ResultSetMetaData rsmd = rs.getMetaData();
        int nColumnCount = rsmd.getColumnCount();
        Object ret = null;
        Map map = null;
        try {
            map = (Map) fieldCache.get(beanClass.getName());
            if (map == null) {
                map = new HashMap();
                Field[] fields = beanClass.getDeclaredFields();
                Field field = null;
                int nMod = 0;
                for (int i = 0; i < fields.length; i++) {
                    field = fields[i];
                    nMod = field.getModifiers();
                    // Static and final fields are left out. Because getDeclaredFields is used,
                    // fields inherited from superclasses are never filled.
                    if (!Modifier.isStatic(nMod) && !Modifier.isFinal(nMod)) {
                        map.put(field.getName(), field);
                    }
                }
                fieldCache.put(beanClass.getName(), map);
            }


            ret = ObjectUtility.buildObject(beanClass);
            if (ret != null) {
                String columnName = null;
                Object columnValue = null;
                Field field = null;
                for (int i = 1; i <= nColumnCount; ++i) {
                    columnName = rsmd.getColumnLabel(i);
                    // The lookup is an exact, case-sensitive key match: a column labelled
                    // USER_NAME fills only a field named USER_NAME, not userName, so the select
                    // list must alias columns to field names.
                    field = (Field) map.get(columnName);
                    if (field != null) {
                        columnValue = JdbcInstrument.getResultSetValue(rs, i);
                        ObjectUtility.setPrivateFieldValue(field, ret, columnValue);
                    }
                }
            }
        } catch (Exception e) {
            // Failures reach the caller, so no null or half-filled bean passes for a row.
            throw e instanceof SQLException ? (SQLException) e : new SQLException(e);
        }
        return ret;
    }
}
