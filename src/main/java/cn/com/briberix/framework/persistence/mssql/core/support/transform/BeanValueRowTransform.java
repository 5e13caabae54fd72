package cn.com.briberix.framework.persistence.mssql.core.support.transform;

import cn.com.briberix.framework.persistence.mssql.core.JdbcInstrument;
import cn.com.briberix.framework.persistence.mssql.core.RowTransform;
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

/**
 * <p>
 * 行映射到bean上面来
 * </p>
 * 
 */
public class BeanValueRowTransform implements RowTransform {

	@SuppressWarnings("rawtypes")
	private Class targetClass = null;

	/**
	 * Shared by all instances and keyed by class name. Each entry maps an upper-cased field name
	 * to its Field, so the reflection scan runs once per class.
	 */
	private static Map classFieldCache = Collections.synchronizedMap(new HashMap());

	public BeanValueRowTransform() {

	}

	@SuppressWarnings("rawtypes")
	public BeanValueRowTransform(Class sourceClass) {
		this.targetClass = sourceClass;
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

		int precision;
		int fieldCount;
		Object value = null;
		Object obj = null;
		Map fields = null;
		try {
			fields = (Map) classFieldCache.get(targetClass.getName());
			if (fields == null) {
				fields = new HashMap();
				Field[] allFields = targetClass.getDeclaredFields();
				Field field = null;
				for (fieldCount = 0; fieldCount < allFields.length; fieldCount++) {
					field = allFields[fieldCount];
					final int modifiers = field.getModifiers();
					// Static and final fields are left out, so only assignable instance fields
					// receive column values.
					if ((modifiers & Modifier.STATIC) != Modifier.STATIC
							&& (modifiers & Modifier.FINAL) != Modifier.FINAL) {
						fields.put(field.getName().toUpperCase(), field);
					}
				}
				classFieldCache.put(targetClass.getName(), fields);
			}
			obj = ObjectUtility.buildObject(targetClass);
			Field field = null;
			if (obj != null) {
				for (int i = 1; i <= rdsCount; i++) {
					// The label is upper-cased to match the cache keys, so column case does not
					// matter. Columns with no matching field are skipped.
					field = (Field) fields.get(rds.getColumnLabel(i)
							.toUpperCase());
					if (field != null) {
						value = JdbcInstrument.getResultSetValue(rs, i);

						if (value instanceof BigDecimal) {
							precision = rds.getPrecision(i);
							// BigDecimal is narrowed by column metadata. A positive scale gives a
							// double. Otherwise precision 10 or above, or 0, gives a long, and
							// anything else an int. E.g. NUMERIC(8,2) gives double, NUMERIC(10,0)
							// long, NUMERIC(8,0) int.
							if (rds.getScale(i) > 0) {
								value = ((BigDecimal) value).doubleValue();
							} else if (precision >= 10 || precision == 0) {
								value = ((BigDecimal) value).longValue();
							} else if (precision <= 10) {
								value = ((BigDecimal) value).intValue();
							}
						}
						ObjectUtility.setPrivateFieldValue(field, obj, value);
					}
				}
			}

		} catch (Exception e) {
			// Failures reach the caller, so no null or half-filled bean passes for a row.
			throw e instanceof SQLException ? (SQLException) e : new SQLException(e);
		}
		return obj;
	}
}
