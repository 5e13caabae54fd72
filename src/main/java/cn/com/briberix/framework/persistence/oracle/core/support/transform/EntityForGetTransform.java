/*
 * Builds one entity per row from a positional mapping: the Nth column of the result set fills the
 * Nth field name given by the entity's EntitySqlBridge iterator. The SELECT column order must
 * therefore match that iterator order; each value is converted to the field's declared type before
 * it is written.
 */
package cn.com.briberix.framework.persistence.oracle.core.support.transform;

import cn.com.briberix.framework.persistence.core.support.EntitySqlBridge;
import cn.com.briberix.framework.persistence.oracle.core.JdbcInstrument;
import cn.com.briberix.framework.persistence.oracle.core.OraclePersistenceEngine;
import cn.com.briberix.framework.persistence.oracle.core.RowTransform;
import cn.com.briberix.framework.util.ObjectUtility;

import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;

import org.apache.log4j.Logger;

@Deprecated
public class EntityForGetTransform  implements RowTransform{

	private static final Logger log = Logger.getLogger(EntityForGetTransform.class);
	
	private Class entityClazz;
	
	public EntityForGetTransform(Class entityClazz) {
		this.entityClazz =  entityClazz;
	}

	/**按照Sql中的顺序，获取查询结果集
	 * @see cn.com.briberix.framework.persistence.oracle.core.RowTransform#convertRow(java.sql.ResultSet, int)
	 */
	public Object convertRow(ResultSet rs, int rowNum) throws SQLException {
		final EntitySqlBridge sqlBridge = OraclePersistenceEngine.getEntitySql(entityClazz);
		Object entityObj = null;
		try {
			entityObj = ObjectUtility.buildObject(entityClazz);
		} catch ( Exception e) {
			// Creation failure is logged, then reported as an SQLException so the row read stops.
			log.error(e);
			throw new SQLException("目标pojo对象创建失败");
		}
		
		// JDBC columns count from 1, and index moves one column per field.
		int index = 1;
		Iterator it = sqlBridge.getFieldNameIterator();
		Field field =  null;
		while(it.hasNext()){
			field = sqlBridge.getPojoSqlField((String) it.next());
			ObjectUtility.setPrivateFieldValue(field,entityObj,JdbcInstrument.getResultSetColumnValue(rs,index++,field.getType()));
		}

		return entityObj;
	}

	public Class getTargetEntityClazz(){
		return this.entityClazz;
	}

}
