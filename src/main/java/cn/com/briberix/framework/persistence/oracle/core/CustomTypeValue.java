package cn.com.briberix.framework.persistence.oracle.core;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * <p>
 * 查询的时候使用者如果需要使用自定义的类型来设置查询参数，比如Date 类型等非Java原基类型或者自定义的想解析的类型,
 * 可以使用此接口
 * </p>
 */
public interface CustomTypeValue {
	/**
	 * 将指定的参数类型进行转化并设置
	 * 
	 * @param statement
	 *            PrepareStatement 实例
	 * @param index
	 *            参数索引
	 */
	public void setTypeValue(PreparedStatement statement, int index) throws SQLException;

	/**
	 * 最终类型值
	 */
	public Object getValue();

	/**
	 * 实际JDBC 的类型
	 */
	public Integer getSqlType();

	/**
	 * 类型名称
	 */
	public String getTypeName();

}
