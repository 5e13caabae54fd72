/*
 * Unchecked DataAccessException subtype for a missing entity mapping field. It forwards message
 * and cause unchanged to its parent.
 */
package cn.com.briberix.framework.persistence.exception;

/**
 * Description: JDBC操作时,实体映射字段不存在异常
 */
public class EntitySqlFieldNotExistException extends DataAccessException{
    public EntitySqlFieldNotExistException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public EntitySqlFieldNotExistException(String msg) {
        super(msg);
    }

    public EntitySqlFieldNotExistException(Throwable cause) {
        super(cause);
    }
}
