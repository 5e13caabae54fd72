/*
 * Turns a row that must have exactly one column into that column's value, converted to the
 * configured class. The class comes from the constructor or the setter and can be changed between
 * rows. Any other column count fails at once with NotSingleColumnCountException. Because that
 * exception is unchecked, it does not appear in the SQLException signature.
 */
package cn.com.briberix.framework.persistence.core.support.transform;

import cn.com.briberix.framework.persistence.core.JdbcInstrument;
import cn.com.briberix.framework.persistence.core.RowTransform;
import cn.com.briberix.framework.persistence.exception.NotSingleColumnCountException;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * Description: 将单列记录转换为对象,一列结果接收到一个对象类型
 */
public class SingleObjectRowTransform implements RowTransform {
    /**
     * 第一列
     */
    private final static int FIRST_COLUMN = 1;
    /**
     * 目标类型
     */
    private Class clazzType = null;

    public SingleObjectRowTransform() {
    }

    public SingleObjectRowTransform(Class clazzType) {
        this.clazzType = clazzType;
    }

    /**
     * 目标类型
     */
    public Class getClazzType() {
        return clazzType;
    }

    public void setClazzType(Class clazzType) {
        this.clazzType = clazzType;
    }

    @Override
    public Object convertRow(ResultSet rs, int row) throws SQLException {
        ResultSetMetaData rsmd = rs.getMetaData();
        int nColumnCount = rsmd.getColumnCount();
        // The check runs on every row, so a query such as select id, name fails on its first row,
        // and so does a result with zero columns.
        if (nColumnCount != 1) {
            throw new NotSingleColumnCountException("当前返回的为非单一列数据");
        }
        return JdbcInstrument.getResultSetColumnValue(rs, FIRST_COLUMN, clazzType);
    }
}
