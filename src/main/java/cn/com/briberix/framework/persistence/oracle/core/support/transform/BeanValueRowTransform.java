/*
 * Turns the current ResultSet row into a new instance of the configured class, copying each column
 * into the declared field whose upper-cased name equals the upper-cased column label. Field
 * lookups per class are built once into a shared static cache keyed by class name, then reused by
 * every instance and row; columns without a matching field are ignored.
 */
package cn.com.briberix.framework.persistence.oracle.core.support.transform;

import cn.com.briberix.framework.persistence.oracle.core.JdbcInstrument;
import cn.com.briberix.framework.persistence.oracle.core.RowTransform;
import cn.com.briberix.framework.util.ObjectUtility;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BeanValueRowTransform implements RowTransform {

	/**
	 * Must be given through the class constructor before convertRow runs, since the cache lookup
	 * starts from its name.
	 */
	private Class clazz = null;

	// class name -> (upper-cased field name -> Field)
	private static Map fieldCache = Collections.synchronizedMap(new HashMap());

	public BeanValueRowTransform() {
		super();
	}

	public BeanValueRowTransform(Class clazz) {
		super();
		this.clazz = clazz;
	}

	public Object convertRow(ResultSet rs, int rowNum) throws SQLException {
		ResultSetMetaData metaData = rs.getMetaData();
		int columnCount = metaData.getColumnCount();

		Object bean = null;
		Object objValue = null;
		try {

			Field[] fields = null;
			Map classFieldMap = (Map) fieldCache.get(clazz.getName());
			if (classFieldMap == null) {
				classFieldMap = new HashMap();
				// Only fields declared on the class itself are read, not inherited ones; static
				// and final fields are left out so they are never written. If two field names
				// differ only in case, the later one in the array replaces the earlier in the map.
				fields = clazz.getDeclaredFields();
				Field field = null;
				for (int i = 0; i < fields.length; i++) {
					field = fields[i];
					int mod = field.getModifiers();
					if (!Modifier.isStatic(mod) && !Modifier.isFinal(mod)) {
						classFieldMap.put(field.getName().toUpperCase(), field);
					}
				}
				fieldCache.put(clazz.getName(), classFieldMap);
			}

			bean = ObjectUtility.buildObject(clazz);
			Object value = null;
			if (bean != null) {
				for (int i = 1; i <= columnCount; i++) {
					// Matching is case-insensitive on both sides: label USERNAME or userName fills
					// field userName, while user_name fills nothing.
					Field beanField = (Field) classFieldMap.get(metaData
							.getColumnLabel(i).toUpperCase());
					if (beanField != null) {
						value = JdbcInstrument.getResultSetValue(rs, i);
						// The column's precision and scale decide the numeric type: NUMBER(8,2),
						// or a value with a fraction in a column of unknown scale, gives Double,
						// NUMBER(10), NUMBER(12) or unknown precision 0 gives Long, and NUMBER(9)
						// gives Integer.
						if (value instanceof java.math.BigDecimal) {
							int precision = metaData.getPrecision(i);
							int scale = metaData.getScale(i);
							if (scale > 0 || ((BigDecimal) value).scale() > 0) {
								objValue = ((BigDecimal) value).doubleValue();
							} else {
								if (precision >= 10 || precision == 0) {
									objValue = ((BigDecimal) value).longValue();
								} else {
									if (precision > 10) {
										objValue = value;
									} else {
										objValue = ((BigDecimal) value)
												.intValue();
									}
								}
							}
						} else {
							objValue = value;
						}
						ObjectUtility.setPrivateFieldValue(beanField, bean,
								objValue);
					}
				}
			}
		} catch (Exception e) {
			// Failures reach the caller, so no null or half-filled bean passes for a row.
			throw e instanceof SQLException ? (SQLException) e : new SQLException(e);
		}

		return bean;
	}

}
