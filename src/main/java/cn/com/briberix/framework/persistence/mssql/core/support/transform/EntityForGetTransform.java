/*
 * Builds one entity per result-set row by matching columns to fields by position. convertRow gets
 * the EntitySqlBridge for the target class from MSSQLPersistenceEngine, creates an empty instance,
 * then walks the bridge's field-name iterator, reading each value as that field's declared type.
 */
package cn.com.briberix.framework.persistence.mssql.core.support.transform;

import cn.com.briberix.framework.persistence.core.support.EntitySqlBridge;
import cn.com.briberix.framework.persistence.mssql.core.JdbcInstrument;
import cn.com.briberix.framework.persistence.mssql.core.MSSQLPersistenceEngine;
import cn.com.briberix.framework.persistence.mssql.core.RowTransform;
import cn.com.briberix.framework.util.ObjectUtility;

import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * <p>
 * 获取行的各个字段取出来，并进行bean类型的转换
 * </p>
 * 
 */
public class EntityForGetTransform implements RowTransform {
	private final static Logger log = Logger
			.getLogger(EntityForGetTransform.class);

	private Class targetClass;

	public EntityForGetTransform(Class targetClass) {
		this.targetClass = targetClass;
	}

	public Class getTargetEntityClazz() {
		return this.targetClass;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see cn.com.briberix.framework.persistence.mssql.core.RowTransform#convertRow(java.sql.ResultSet,
	 *      int)
	 */
	public Object convertRow(ResultSet rs, int rowNum) throws SQLException {
		EntitySqlBridge bridge = MSSQLPersistenceEngine
				.getEntitySql(targetClass);
		Object targetEntity = null;
		try {
			targetEntity = ObjectUtility.buildObject(targetClass);
		} catch (Exception e) {
			log.error(e);
			// Creation failure is logged and rethrown as SQLException, so no null entity is ever
			// returned for a row.
			throw new SQLException("目标pojo对象创建失败");
		}
		// Columns are matched by index, not label, so the SELECT must list columns in the bridge's
		// field order; e.g. the third field name reads column 3.
		int index = 1;
		Field field;
		Iterator iter = bridge.getFieldNameIterator();
		while (iter.hasNext()) {
			field = bridge.getPojoSqlField((String) iter.next());
			ObjectUtility.setPrivateFieldValue(field, targetEntity,JdbcInstrument.getResultSetColumnValue(rs, index++, field.getType()));
		}
		return targetEntity;

	}
}
