package cn.com.briberix.framework.persistence.core;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * JdbcInstrument.setJavaTypeValue calls setTypeValue only after every built-in type check fails,
 * so the value binds itself.
 */
public interface CustomTypeValue {

	/**
	 * 设置自定义类型的值
	 * 
	 * @param statement
	 * @param parameterIndex
	 * @throws SQLException
	 */
	public void setTypeValue(PreparedStatement statement, int parameterIndex)
			throws SQLException;

	/**
	 * 获取自定类型的值
	 * 
	 * @return
	 */
	public Object getValue();

	/**
	 * 获取自定类型的Jdbc Typq
	 * 
	 * @return
	 */
	public Integer getSqlType();

	/**
	 * 获取自定类型的类型名称
	 * 
	 * @return
	 */
	public String getTypeName();
}
