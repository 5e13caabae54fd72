/*
 * Base for parameter values that carry their own JDBC binding. Each instance holds the value, a
 * java.sql.Types code and an optional type name, and subclasses implement setTypeValue to bind
 * them onto a PreparedStatement. The fields are protected so subclasses read them directly, and
 * the setters let one instance be reused with a new value or type.
 */
package cn.com.briberix.framework.persistence.core.type;

import cn.com.briberix.framework.persistence.core.CustomTypeValue;

public abstract class AbstractCustomTypeValue implements CustomTypeValue {
    /**
     * 值对象
     */
    protected Object     value;
    /**
     * sql类型(java.sql.Types)
     */
    protected Integer    sqlType;
    /**
     * 自定义类型名(java.sql.Types.DATALINK或java.sql.Types.DISTINCT或java.sql.Types.STRUCT或java.sql.Types.REF)
     */
    protected String     typeName;

    public AbstractCustomTypeValue(Integer sqlType, String typeName, Object value) {
        this.sqlType = sqlType;
        this.typeName = typeName;
        this.value = value;
    }


    /**
     * 值对象
     */
    @Override
    public Object getValue() {
        return value;
    }


    public void setValue(Object value){
        this.value = value;
    }

    /**
     * sql类型(java.sql.Types)
     */
    @Override
    public Integer getSqlType() {
        return sqlType;
    }

    public void setSqlType(Integer sqlType) {
        this.sqlType = sqlType;
    }

    /**
     * 自定义类型名(java.sql.Types.DATALINK或java.sql.Types.DISTINCT或java.sql.Types.STRUCT或java.sql.Types.REF)
     */
    @Override
    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
