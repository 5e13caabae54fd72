/*
 * Static JDBC helpers that bind Java values to prepared statement parameters by runtime type, read
 * result set columns either as a requested class or as the driver's object with a few conversions,
 * and close connections, statements and result sets by logging failures rather than throwing. They
 * also pull parameter values out of a bean or a map. The two disposeSqlParamArgs methods share one
 * parse: INSERT_PATTERN decides whether the SQL is an insert, then VALUE_LIST_PATTERN or
 * SET_CLAUSE_PARAM_PATTERN picks out the names whose values fill the placeholders in order.
 */
package cn.com.briberix.framework.persistence.mssql.core;

import cn.com.briberix.framework.exception.FrameworkException;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public final class JdbcInstrument {

	private static final Logger LOG  = Logger.getLogger(JdbcInstrument.class);
	
	private static final String INFORMIX_PRODUCT = "Informix";       
		
	public static final int LONG_PER_START = 10;
	
	/**
	 * 静态与常量
	 */
	private static Pattern SET_CLAUSE_PARAM_PATTERN = Pattern.compile("(?<=[\\s,])[^\\s,=]+\\s*="); 
	
	/**
	 * Must match the whole string, so only whitespace may come before "insert"; the (?i) makes
	 * "insert into" case-insensitive, and (?s) lets a multi-line insert count as an insert.
	 */
	private static Pattern INSERT_PATTERN = Pattern.compile("(?s)\\s*(?i)insert\\s{1,}into\\s{1,}.+");
	
	/**
	 * Matches a word, optional spaces and then a comma or closing parenthesis; in "insert into t
	 * (name, age) values (?, ?)" it yields "name," and "age)", while the ? placeholders are
	 * skipped because ? is not a word character.
	 */
	private static Pattern VALUE_LIST_PATTERN = Pattern.compile("\\w+\\s*[,)]");
	
	/**
	 * Private, so the class is used only through its static methods.
	 */
	private JdbcInstrument(){
		
	}
	
	
	/**
	 * 设置参数值到预编译sql语句中
	 * @param ps
	 * @param i
	 * @param value
	 * @throws SQLException
	 */
	public static void setPreparedStatementParameterValue(PreparedStatement ps, int i, Object value) throws SQLException {
		//Informix数据库下null值使用setObject设置,其他数据库使用setNull
		if (value != null) {
			setJavaTypeValue(ps, i, value);
		} else if (value == null) {
			boolean isInformix = false;
			try{
				// Any failure reading the product name is only logged at debug, which leaves
				// isInformix false so the setNull branch runs.
				isInformix = ps.getConnection().getMetaData().getDatabaseProductName().indexOf(INFORMIX_PRODUCT) != -1;
			}catch(Throwable e){
				LOG.debug("无法得到当前数据库系统信息",e);
			}
	
			if (isInformix) {
				ps.setObject(i, null);
			} else {
				// Types.NULL is passed as the SQL type for every null on other databases, whatever
				// the column type.
				ps.setNull(i, Types.NULL);
			}
		}
	}

	/**
	 * 根据传入值获得对象类型并设置到预编译sql中
	 * 
	 * @param ps
	 * @param paramIndex
	 * @param value
	 * @throws SQLException
	 */
	public static void setJavaTypeValue(PreparedStatement ps, int paramIndex, Object value) throws SQLException {
		
		// Branches are tested in order and the first match wins; java.sql.Date, Time and Timestamp
		// are kept out of the java.util.Date branch, so a java.sql.Date reaches setDate while Time
		// and Timestamp fall through to setObject.
		if(value instanceof java.lang.String) {
			ps.setString(paramIndex, (String)value);
		}else if (value instanceof java.lang.Integer) {
			ps.setInt(paramIndex, ((Integer) value).intValue());
		}else if (value instanceof java.lang.Long) {
			ps.setLong(paramIndex, ((Long) value).longValue());
		}else if (value instanceof java.lang.Float) {
			ps.setFloat(paramIndex, ((Float) value).floatValue());
		}else if (value instanceof java.lang.Short) {
			ps.setShort(paramIndex, ((Short) value).shortValue());
		}else if (value instanceof java.lang.Double) {
			ps.setDouble(paramIndex, ((Double) value).doubleValue());
		}else if (value instanceof java.lang.Boolean) {
			ps.setBoolean(paramIndex, ((Boolean) value).booleanValue());
		}else if (value instanceof java.util.Date && !(value instanceof java.sql.Date) && !(value instanceof java.sql.Time) && !(value instanceof java.sql.Timestamp)) {
			// A plain java.util.Date is bound as a Timestamp with the same milliseconds, so its
			// time of day is kept.
			ps.setTimestamp(paramIndex, new Timestamp(((Date) value).getTime()));
		}else if (value instanceof java.util.Calendar) {
			// A Calendar is bound through its current time in milliseconds.
			ps.setTimestamp(paramIndex, new Timestamp(((Calendar) value).getTime().getTime()));
		}else if (value instanceof java.sql.Date) {
			ps.setDate(paramIndex, (java.sql.Date) value);
		}else if (value instanceof java.lang.Byte) {
			ps.setByte(paramIndex, ((java.lang.Byte) value).byteValue());
		}else if (value instanceof byte[]) {
			ps.setBytes(paramIndex, (byte[])value);
		}else if (value instanceof java.math.BigDecimal) {
			ps.setBigDecimal(paramIndex, (java.math.BigDecimal) value);
		}else if (value instanceof java.sql.Blob) {
				ps.setBlob(paramIndex, (java.sql.Blob)value);
		}else if (value instanceof java.sql.Clob) {
			ps.setClob(paramIndex, (java.sql.Clob)value);
		}else if (value instanceof InputStream) {
			InputStream is = (InputStream)value;
			// The stream is read to its end, whatever available() says.
			ps.setBinaryStream(paramIndex, is);
		}else if (value instanceof CustomTypeValue){
			((CustomTypeValue)value).setTypeValue(ps, paramIndex);
		} else {
			// Any other type, and also null, is left to the driver's setObject.
			ps.setObject(paramIndex, value);
		}
	}
	
	/**
	 * 获得结果集参数
	 * @param rs
	 * @param index
	 * @return
	 * @throws SQLException
	 */
	public static Object getResultSetColumnValue(ResultSet rs, int index, Class requiredType) throws SQLException {
		// A null requiredType hands the column to getResultSetValue; otherwise the class picks the
		// getter, with Number read as Double and java.util.Date read as Timestamp.
		Object obj = null;
		boolean wasNullCheck = false;

		if (requiredType == null)
			return getResultSetValue(rs, index);
		if (String.class.equals(requiredType))
			obj = rs.getString(index);
		else if (Boolean.class.equals(requiredType)) {
			// Primitive getters report SQL NULL as false or zero, so these branches set
			// wasNullCheck for the check after the chain.
			obj = rs.getBoolean(index) ? Boolean.TRUE : Boolean.FALSE;
			wasNullCheck = true;
		} else if (Byte.class.equals(requiredType)) {
			obj = new Byte(rs.getByte(index));
			wasNullCheck = true;
		} else if (Short.class.equals(requiredType)) {
			obj = new Short(rs.getShort(index));
			wasNullCheck = true;
		} else if (Integer.class.equals(requiredType)) {
			obj = new Integer(rs.getInt(index));
			wasNullCheck = true;
		} else if (Long.class.equals(requiredType)) {
			obj = new Long(rs.getLong(index));
			wasNullCheck = true;
		} else if (Float.class.equals(requiredType)) {
			obj = new Float(rs.getFloat(index));
			wasNullCheck = true;
		} else if (Double.class.equals(requiredType) || Number.class.equals(requiredType)) {
			obj = new Double(rs.getDouble(index));
			wasNullCheck = true;
		} else if (byte[].class.equals(requiredType))
			obj = rs.getBytes(index);
		else if (java.sql.Date.class.equals(requiredType))
			obj = rs.getDate(index);
		else if (java.sql.Time.class.equals(requiredType))
			obj = rs.getTime(index);
		else if (java.sql.Timestamp.class.equals(requiredType) || java.util.Date.class.equals(requiredType))
			obj = rs.getTimestamp(index);
		else if (BigDecimal.class.equals(requiredType))
			obj = rs.getBigDecimal(index);
		else if (Blob.class.equals(requiredType))
			obj = rs.getBlob(index);
		else if (Clob.class.equals(requiredType))
			obj = rs.getClob(index);
		else
			obj = rs.getObject(index);

		// rs.wasNull() reflects the last getter called, which is the one just above; for example,
		// a NULL integer column asked for as Integer gives null, not 0.
		if (wasNullCheck && obj != null && rs.wasNull())
			obj = null;

		return obj;
	}

	/**
	 * 获得结果集参数(根据对应值的类型决定)
	 * @param rs
	 * @param index
	 * @return
	 * @throws SQLException
	 */
	public static Object getResultSetValue(ResultSet rs, int index) throws SQLException {
		// The driver's own object is taken first and then replaced for a few kinds: Blob becomes a
		// byte array, Clob becomes a String, and Oracle TIMESTAMP classes become a Timestamp.
		Object obj = rs.getObject(index);
		if (obj instanceof Blob)
			obj = rs.getBytes(index);
		else if (obj instanceof Clob)
			obj = rs.getString(index);
		else if (obj != null && obj.getClass().getName().startsWith("oracle.sql.TIMESTAMP"))
			obj = rs.getTimestamp(index);
		else if (obj != null && obj.getClass().getName().startsWith("oracle.sql.DATE")){
			// For an Oracle DATE, the column class from the metadata decides: a Timestamp class
			// gives getTimestamp, and anything else gives getDate.
			String metaDataClassName = rs.getMetaData().getColumnClassName(index);
			if( "java.sql.Timestamp".equals(metaDataClassName) || "oracle.sql.TIMESTAMP".equals(metaDataClassName) )
				obj = rs.getTimestamp(index);
			else
				obj = rs.getDate(index);
		}else if(obj != null && obj instanceof java.sql.Date){		
			// A java.sql.Date is re-read as a Timestamp when the metadata names java.sql.Timestamp
			// as the column class; otherwise the Date stands.
			if( "java.sql.Timestamp".equals(rs.getMetaData().getColumnClassName(index)))
				obj = rs.getTimestamp(index);
		}
		return obj;
	}

	/**
	 * 关闭Connection
	 * @param conn
	 * @return
	 */
	public static boolean closeConnection(Connection conn){
		// Stays false for a null connection or a failed close, so true means close returned
		// normally.
		boolean result = false;
		if(conn != null){
			try{
				conn.close();
				conn = null;
				LOG.debug("释放connection成功");
				result = true;
			}catch(SQLException e){
				LOG.warn("无法释放connection",e);
				result = false;
			}catch(Exception e){
				LOG.warn("未知异常出现，无法释放connection",e);
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * 释放PreparedStatment
	 * @param ps
	 */
	public static void closeStatement(Statement ps){
		// Every Exception from close is logged at warn and swallowed, so none reaches a caller
		// cleaning up in a finally block.
		if(ps != null){
			try{
				ps.close();
				ps = null;
				LOG.debug("释放statment成功");
			}catch(SQLException e){
				LOG.warn("无法释放statment",e);
			}catch(Exception e){
				LOG.warn("未知异常出现，无法释放statment",e);
			}
		}
	}
	
	/**
	 * 释放结果集
	 * @param rs
	 */
	public static void closeResultSet(ResultSet rs){
		if(rs != null){
			try{
				rs.close();
				rs = null;
				LOG.debug("释放Result成功");
			}catch(SQLException e){
				LOG.warn("无法释放ResultSet",e);
			}catch(Exception e){
				LOG.warn("未知异常出现，无法释放ResultSet",e);
			}
		}
	}
	
	
	/**
	 * 根据传入的对象获得相应sql中的变量值 
	 * @param vo
	 */
	public static Object[] disposeSqlParamArgs(final String sql,final Object vo){
		
		// Collects bean field values in the order their names appear in the SQL, ready to bind to
		// its placeholders.
		boolean isInsert = false;
		
		// matches() needs the whole string to fit, so any statement not starting with insert into,
		// such as an update or a delete, takes the set-clause path.
		if (INSERT_PATTERN.matcher(sql).matches()){
			isInsert = true;
		}
		
		Matcher matcher = null;
		
		String fieldString = null;
		
		String key = null;
		
		if (isInsert){
			matcher = VALUE_LIST_PATTERN.matcher(sql);
		} else{
			// Picks a token after a space or a comma, and '='. For example, "update t set name=?,age=?
			// where id=?" gives name, age, id, so the where key comes last.
			matcher = SET_CLAUSE_PARAM_PATTERN.matcher(sql);
		}
		
		List paraList = new ArrayList();
		
		// Fields are looked up with getDeclaredField on the bean's own class, so a name held only
		// in a superclass raises NoSuchFieldException.
		Class clazz = vo.getClass();
		
		Field mapField = null;
		
		try{
			while(true ) {
				
				if (matcher.find() == false) {
					break;
				}
				key = matcher.group();

				if(isInsert) {
					// An insert token such as "age)" loses its comma or parenthesis; an update
					// token such as "name=" loses its equals sign.
					fieldString = key.replace(",","").replace(")","");
				}else{	
					fieldString = key.replace("=","");
				}

				//根据fieldString查找field
				mapField = clazz.getDeclaredField(fieldString.trim());
				//设置field属性为可达
				mapField.setAccessible(true);
				//将field值记录
				paraList.add(mapField.get(vo));
			}
		}catch(Exception e){
			// A missing field becomes a FrameworkException naming the field and the bean class;
			// any other exception is printed, and the values gathered so far are returned.
			if(e instanceof NoSuchFieldException){
				throw new FrameworkException("update语句中对应的字段 ["+fieldString+"]不存在bean中,"+vo.getClass());
			}else{
				e.printStackTrace();
			}
		}

		return paraList.toArray();


	}

	/**
	 * Same parse as disposeSqlParamArgs, but each name is looked up as a map key; with a standard
	 * map, a name the map lacks adds null instead of throwing.
	 */
	public static Object[] disposeSqlParamArgsForMap(final String sql,final Map map){

		boolean isInsert = false;
		Matcher matcher = null;
		String key = null;
		String fieldString = null;

		if (INSERT_PATTERN.matcher(sql).matches()){
			isInsert = true;
		}

		if (isInsert){
			matcher = VALUE_LIST_PATTERN.matcher(sql);
		} else{
			matcher = SET_CLAUSE_PARAM_PATTERN.matcher(sql);
		}
		
		List paraList = new ArrayList();

		while (true) {
			if (matcher.find() == false) {
				break;
			}
			key = matcher.group();

			if (isInsert) {
				fieldString = key.replace(",", "").replace(")", "");
			} else {
				fieldString = key.replace("=", "");
			}

			// trim() removes the whitespace the patterns include, e.g. "name =" gives "name".
			paraList.add(map.get(fieldString.trim()));
		}

		return paraList.toArray();


	}

}
