/*
 * Builds one instance of the target entity per row and fills its mapped fields by position. The
 * EntitySqlBridge for the class supplies field names in iteration order, and the n-th name is read
 * from column n. The select list must therefore list its columns in the same order the bridge
 * iterates.
 */
package cn.com.briberix.framework.persistence.core.support.transform;

import cn.com.briberix.framework.persistence.core.JdbcInstrument;
import cn.com.briberix.framework.persistence.core.PersistenceEngine;
import cn.com.briberix.framework.persistence.core.RowTransform;
import cn.com.briberix.framework.persistence.core.support.EntitySqlBridge;
import cn.com.briberix.framework.util.ObjectUtility;

import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Description: 结果记录转换为目标实体
 */
public class EntityForGetTransform implements RowTransform {
    /**
     * log4j
     */
    private static final Logger logger = Logger.getLogger(EntityForGetTransform.class);
    /**
     * 目标实体类
     */
    private Class targetEntityClass;

    public EntityForGetTransform(Class targetClazz) {
        this.targetEntityClass = targetClazz;
    }

    public Class getTargetEntityClazz() {
        return targetEntityClass;
    }

    @Override
    public Object convertRow(ResultSet rs, int row) throws SQLException {
        // The bridge is looked up again for every row.
        EntitySqlBridge bridge = PersistenceEngine.getEntitySql(targetEntityClass);
        Object entity = null;
        try {
            entity = ObjectUtility.buildObject(targetEntityClass);
        } catch (Exception e) {
            logger.error(e);
            // Only the logger keeps the original cause; the thrown SQLException carries a fixed
            // message.
            throw new SQLException("目标pojo对象创建失败");
        }
        int fieldIdx = 1;
        for (Iterator it = bridge.getFieldNameIterator(); it.hasNext();) {
            String fieldName = (String) it.next();
            Field field = bridge.getPojoSqlField(fieldName);
            // fieldIdx starts at 1, as JDBC columns do, and advances once per field. For example,
            // the third field name is read from column 3 and converted to that field's declared
            // type.
            Object vObj = JdbcInstrument.getResultSetColumnValue(rs, fieldIdx++, field.getType());
            ObjectUtility.setPrivateFieldValue(field, entity, vObj);
        }
        return entity;
    }
}
