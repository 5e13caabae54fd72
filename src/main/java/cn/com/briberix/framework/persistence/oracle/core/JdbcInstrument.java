/*
 * Static JDBC helpers that bind PreparedStatement parameters by the value's Java type, read
 * ResultSet columns back into Java values, close connections, statements and result sets while
 * logging failures, and pull parameter values from a bean or Map by parsing column names out of
 * insert or update SQL. setPreparedStatementParameterValue sends non-null values to
 * setJavaTypeValue, and getResultSetColumnValue falls back to getResultSetValue when no type is
 * requested. The precompiled regex patterns are shared static state that both disposeSqlParamArgs
 * variants use.
 */
package cn.com.briberix.framework.persistence.oracle.core;

import cn.com.briberix.framework.exception.FrameworkException;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.Writer;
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
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * jdbc util => 提供Jdbc 执行过程需要用的各种辅助函数<br>
 */
public final class JdbcInstrument {

	/**
	 * 日志
	 */
	private static final Logger logger = Logger.getLogger(JdbcInstrument.class);

	/**
	 * 字符串长度超过该值时以CLOB 方式绑定
	 */
	private static final int CLOB_LENGTH_LIMIT = 850;

	public static final int LONG_PER_START = 10;

	/**
	 * informix 产品名称，用于IF/ELSE 判断
	 */
	private static final String INFORMIX_PRODUCT = "Informix";

	/**
	 * update 语句正则，获取赋值的字段名称
	 */
	private static Pattern ASSIGNMENT_PATTERN = Pattern.compile("(?<=[\\s,])[^\\s,=]+\\s*=");

	/**
	 * insert into 语句正则判定，(?s) 使多行的 insert 同样成立
	 */
	private static Pattern INSERT_PATTERN = Pattern
			.compile("(?s)\\s*(?i)insert\\s{1,}into\\s{1,}.+");

	/**
	 * inert 语句，后面的赋值字段
	 */
	private static Pattern VALUE_PATTERN = Pattern.compile("\\w+\\s*[,)]");

	/**
	 * Private so the class cannot be instantiated; every member is static.
	 */
	private JdbcInstrument() {
	}

	/**
	 * <p>
	 * 设定本次查询参数的具体值
	 * <strong>如果设置OBJECT参数为null
	 * ，该方法会自动进行informix环境感知,使用不同的方式进行空值绑定</strong><br>
	 * 
	 * <pre>
	 *   如果是java类型使用setJavaTypeValue解析 
	 *   如果是非Java类型,使用CustomTypeValue 间接设置
	 * </pre>
	 * 
	 * </p>
	 * 
	 * 
	 * @param ps
	 *            当前RegisterSql的PrepareStatement
	 * @param index
	 *            设置参数的序号
	 * @param value
	 *            该设置参数的序号类型
	 * @throws SQLException
	 */
	public static void setPreparedStatementParameterValue(PreparedStatement ps, int index,
			Object value) throws SQLException {
		// Any non-null value, including a CustomTypeValue, is bound by setJavaTypeValue.
		if (null != value) {
			setJavaTypeValue(ps, index, value);
		} else {
			if (null == value) {
				// informix 空值设置问题 特殊对待
				int informix = 0;
				// Any Throwable from the metadata lookup is logged at debug level and leaves
				// informix at 0, so the setNull branch is used.
				try {
					// This is a case-sensitive substring test, so a product name such as "Informix
					// Dynamic Server" gives 1.
					informix = ps.getConnection().getMetaData().getDatabaseProductName()
							.indexOf(INFORMIX_PRODUCT) != -1 ? 1 : 0;
				} catch (Throwable e) {
					logger.debug("无法得到当前数据库系统信息", e);
				}

				if (informix == 0) {
					// Most databases get setNull with Types.NULL as the type code; Informix gets
					// setObject with a null value instead.
					ps.setNull(index, Types.NULL);
				} else {
					ps.setObject(index, null);
				}
			}
		}
	}

	/**
	 * Writes chars and always closes out, even when the write fails. A write IOException is
	 * rethrown as FrameworkException.
	 */
	public static void copy(String chars, Writer out) {

		try {
			out.write(chars);

		} catch (IOException e) {
			throw new FrameworkException(e);
		} finally {
			try {
				// Closing in finally runs even when write throws; an IOException from close is
				// swallowed so it cannot hide the write failure.
				out.close();
			} catch (IOException e1) {
			}
		}

	}

	/**
	 * 按值的Java 类型绑定查询参数，超过 CLOB_LENGTH_LIMIT 的字符串写入临时CLOB 后绑定。
	 * 
	 * @param ps
	 *            当前的PrepareStatement
	 * @param index
	 *            参数索引
	 * @param value
	 *            参数值
	 * @throws SQLException
	 */
	public static void setJavaTypeValue(PreparedStatement ps, int index, Object value)
			throws SQLException {
		if (value instanceof String) {
			String stringValue = (String) value;
			// Only strings longer than 850 characters go through a CLOB: 851 characters are bound
			// as a CLOB that the driver reads and releases itself, 850 via setString.
			if (stringValue.length() > CLOB_LENGTH_LIMIT) {
				ps.setClob(index, new StringReader(stringValue), stringValue.length());

			} else {
				ps.setString(index, stringValue);
			}
		} else if (value instanceof Integer) {
			ps.setInt(index, ((Integer) value).intValue());
		} else if (value instanceof Long) {
			ps.setLong(index, ((Long) value).longValue());
		} else if (value instanceof Float) {
			ps.setFloat(index, ((Float) value).floatValue());
		} else if (value instanceof Short) {
			ps.setShort(index, ((Short) value).shortValue());
		} else if (value instanceof Double) {
			ps.setDouble(index, ((Double) value).doubleValue());
		} else if (value instanceof Boolean) {
			ps.setBoolean(index, ((Boolean) value).booleanValue());
		} else if (value instanceof java.util.Date
				&& !(value instanceof java.sql.Date || value instanceof java.sql.Time || value instanceof java.sql.Timestamp)) {
			// A plain java.util.Date becomes a Timestamp and keeps its milliseconds.
			// java.sql.Timestamp and java.sql.Time match no branch before the final setObject.
			ps.setTimestamp(index, new java.sql.Timestamp(((java.util.Date) value).getTime()));
		} else if (value instanceof java.util.Calendar) {
			// Calendar.getTime().getTime() yields epoch milliseconds; the Calendar's time zone is
			// not passed to the driver.
			ps.setTimestamp(index, new java.sql.Timestamp(((java.util.Calendar) value).getTime()
					.getTime()));
		} else if (value instanceof java.sql.Date) {
			ps.setDate(index, (java.sql.Date) value);
		} else if (value instanceof Byte) {
			ps.setByte(index, ((Byte) value).byteValue());
		} else if (value instanceof byte[]) {
			ps.setBytes(index, (byte[]) value);
		} else if (value instanceof java.math.BigDecimal) {
			ps.setBigDecimal(index, (java.math.BigDecimal) value);

		} else if (value instanceof java.sql.Blob) {

			// 加入Java SQL对象设置
			ps.setBlob(index, (java.sql.Blob) value);
		} else if (value instanceof java.sql.Clob) {

			// 加入Java SQL 对象设置
			ps.setClob(index, (java.sql.Clob) value);
		} else if (value instanceof InputStream) {

			// 流文件
			// The stream is read to its end, whatever available() says.
			ps.setBinaryStream(index, (InputStream) value);
		} else if (value instanceof CustomTypeValue) {
			((CustomTypeValue) value).setTypeValue(ps, index);

		} else {
			// Any type not listed above is left to the driver's own setObject mapping.
			ps.setObject(index, value);
		}

	}

	/**
	 * With requiredType null, falls back to getResultSetValue. Boxed numbers and Boolean are read
	 * through primitive getters, which return 0 or false for SQL NULL, so wasNull is checked
	 * afterwards. Number is read as Double and java.util.Date as Timestamp. Any other class uses
	 * getObject with no conversion to requiredType.
	 */
	public static Object getResultSetColumnValue(ResultSet rs, int index, Class requiredType)
			throws SQLException {

		if (null != requiredType) {
			Object obj = null;

			/**
			 * 数值与布尔类型的列，需在取值后通过 wasNull 判断是否为null值
			 */
			boolean checkNullStatus = false;

			if (String.class.equals(requiredType)) {
				obj = rs.getString(index);
			} else if (Boolean.class.equals(requiredType)) {
				// getBoolean returns false for SQL NULL, so this branch relies on the wasNull
				// check below.
				obj = rs.getBoolean(index) ? Boolean.TRUE : Boolean.FALSE;
				checkNullStatus = true;
			} else if (Byte.class.equals(requiredType)) {
				obj = new Byte(rs.getByte(index));
				checkNullStatus = true;
			} else if (Short.class.equals(requiredType)) {
				obj = new Short(rs.getShort(index));
				checkNullStatus = true;
			} else if (Integer.class.equals(requiredType)) {
				obj = new Integer(rs.getInt(index));
				checkNullStatus = true;
			} else if (Long.class.equals(requiredType)) {
				obj = new Long(rs.getLong(index));
				checkNullStatus = true;
			} else if (Float.class.equals(requiredType)) {
				obj = new Float(rs.getFloat(index));
				checkNullStatus = true;
			} else if (Double.class.equals(requiredType) || Number.class.equals(requiredType)) {
				obj = new Double(rs.getDouble(index));

				checkNullStatus = true;
			} else if (byte[].class.equals(requiredType)) {
				obj = rs.getBytes(index);
			} else if (java.sql.Date.class.equals(requiredType)) {
				obj = rs.getDate(index);
			} else if (Time.class.equals(requiredType)) {
				obj = rs.getTime(index);
			} else if (java.sql.Timestamp.class.equals(requiredType)
					|| java.util.Date.class.equals(requiredType)) {
				obj = rs.getTimestamp(index);
			} else if (BigDecimal.class.equals(requiredType)) {
				obj = rs.getBigDecimal(index);
			} else if (Blob.class.equals(requiredType)) {
				obj = rs.getBlob(index);
			} else if (Clob.class.equals(requiredType)) {
				obj = rs.getClob(index);
			} else {// 自定义对象
				obj = rs.getObject(index);
			}

			// 只针对数值，布尔值类型进行转换
			if (checkNullStatus && null != obj && rs.wasNull()) {
				// obj is never null in the numeric and Boolean branches, so wasNull decides. For
				// example, a NULL integer column read as Integer gives getInt 0, wasNull is true,
				// and null is returned. wasNull must follow the getter directly because it reports
				// on the last column read.
				obj = null;
			}

			return obj;

		} else {
			// Here the column's type is judged from the value that getObject returns.
			return JdbcInstrument.getResultSetValue(rs, index);
		}
	}

	/**
	 * 获取数据库数据库返回的值
	 * 
	 * @param rs
	 *            数据库返回结果集
	 * @param index
	 *            列索引序号
	 * @return
	 * @throws SQLException
	 */
	public static Object getResultSetValue(ResultSet rs, int index) throws SQLException {

		// For LOB and date values the column is read twice: getObject finds the runtime class,
		// then a typed getter reads it again.
		Object obj = rs.getObject(index);
		// 加入 blob 与 clob 的处理，关闭数据库链接之前，即使释放
		if (obj instanceof Blob) {
			// The whole LOB is read into memory, as a byte[] for a Blob and a String for a Clob.
			obj = rs.getBytes(index);
		} else if (obj instanceof Clob) {
			obj = rs.getString(index);
		} else if ((obj != null) && (obj.getClass().getName().startsWith("oracle.sql.TIMESTAMP"))) {
			obj = rs.getTimestamp(index);
		} else if ((obj != null) && (obj.getClass().getName().startsWith("oracle.sql.DATE"))) {
			// For oracle.sql.DATE, the declared column class decides the result.
			// "java.sql.Timestamp" or "oracle.sql.TIMESTAMP" gives getTimestamp, which keeps the
			// time of day; any other class gives getDate.
			String metaDataClassName = rs.getMetaData().getColumnClassName(index);
			if ((("java.sql.Timestamp".equals(metaDataClassName)) || ("oracle.sql.TIMESTAMP"
					.equals(metaDataClassName)))) {
				obj = rs.getTimestamp(index);
			} else {
				obj = rs.getDate(index);
			}
		} else if ((obj != null) && ((obj instanceof java.sql.Date))
				&& ("java.sql.Timestamp".equals(rs.getMetaData().getColumnClassName(index)))) {
			// A java.sql.Date whose column is declared as Timestamp is read again with
			// getTimestamp, so the time part is not dropped.
			obj = rs.getTimestamp(index);
		}

		return obj;
	}

	/**
	 * 关闭连接
	 * 
	 * @param conn
	 *            需要释放的连接
	 */
	public static boolean closeConnection(Connection conn) {
		// Returns true only when close succeeds; a null connection or a failed close returns
		// false.
		boolean closed = false;
		if (conn != null) {
			try {
				conn.close();
				conn = null;
				logger.debug("释放connection成功");
				closed = true;
			} catch (SQLException ex) {
				closed = false;
				logger.warn("无法释放connection", ex);
			} catch (Exception e) {
				// Runtime exceptions are caught as well, so closing never throws to the caller.
				closed = false;
				logger.warn("未知异常出现，无法释放connection", e);
			}
		}
		return closed;
	}

	/**
	 * 关闭sql
	 * 
	 * @param stmt
	 *            需要关闭的 statment
	 */
	public static void closeStatement(Statement stmt) {
		if (stmt != null) {
			try {
				// Failures are logged at warn level and never rethrown, so cleanup code can call
				// this without its own try block.
				stmt.close();
				stmt = null;
				logger.debug("释放statment成功");
			} catch (SQLException ex) {
				logger.warn("无法释放statment", ex);
			} catch (Exception e) {
				logger.warn("未知异常出现，无法释放statment", e);
			}
		}
	}

	/**
	 * 关闭结果集
	 * 
	 * @param rs
	 *            需要关闭的rs
	 */
	public static void closeResultSet(ResultSet rs) {
		if (rs != null) {
			try {
				// As with closeStatement, any exception from close is logged and swallowed.
				rs.close();
				rs = null;
				logger.debug("释放Result成功");

			} catch (SQLException ex) {
				logger.warn("无法释放ResultSet", ex);
			} catch (Exception e) {
				logger.warn("未知异常出现，无法释放ResultSet", e);
			}
		}
	}

	/**
	 * 对于ROC框架特有的各种update语句,通过表达式分析，得到该update语句的各个数据域所对应的实例值
	 * 
	 * @param sqlStr
	 *            需要被解析的Update语句
	 * @param bean
	 *            被解析的实体对象实例
	 * @return 该bean 被语句操作的赋值域所对应的值，返回的值如果为数字类型，请自行转换
	 * 
	 */
	public static Object[] disposeSqlParamArgs(String sqlStr, Object bean) {
		/**
		 * update 赋值字段集合
		 */
		boolean insert = false;
		// matches() needs the whole string to fit. Leading whitespace and any letter case of
		// "insert into" are accepted, and (?s) lets the column list span lines. Any other
		// statement is parsed as an update.
		if (INSERT_PATTERN.matcher(sqlStr).matches()) {
			insert = true;
		}

		Matcher matcher = null;
		String fieldName = null;
		String matcherValue = null;
		if (insert) {
			// A word followed by ',' or ')' is taken as a column. In "insert into T (name, age)
			// values (?, ?)" this finds "name," and "age)", giving name and age. "?" is not a word
			// character, and the table name is followed by "(", so neither is matched.
			matcher = VALUE_PATTERN.matcher(sqlStr);
		} else {
			// A token after whitespace or a comma and ending in '='. In "update T set name=?,
			// age=? where id=?" this finds name, age and id, which gives one value per
			// placeholder, including the where clause.
			matcher = ASSIGNMENT_PATTERN.matcher(sqlStr);
		}
		List paramValues = new ArrayList();

		Class clazz = bean.getClass();
		Field field = null;
		try {
			while (matcher.find()) {
				matcherValue = matcher.group();
				if (insert) {
					fieldName = matcherValue.replace(",", "");
					fieldName = fieldName.replace(")", "");
				} else {
					fieldName = matcherValue.replace("=", "");
				}

				// 通过对象反射，获取改对象字段内容
				field = clazz.getDeclaredField(fieldName.trim());
				// Allows private fields to be read.
				field.setAccessible(true);

				paramValues.add(field.get(bean));
				field = null;

			}
		} catch (Exception e) {
			/**
			 * 当字段不存在于Bean 中，抛出异常 当前的update 语句中<br/>
			 * 只能指定 bean对象中存在的字段，否则认为该语句不合法
			 */
			if (e instanceof NoSuchFieldException) {
				throw new FrameworkException("update语句中对应的字段 [" + fieldName
						+ "]不存在bean中," + bean.getClass());
			}
			// Any other exception, such as IllegalAccessException, is printed, and the values
			// gathered before it are returned.
			e.printStackTrace();
		}

		// Values appear in the order their column names occur in the SQL.
		return paramValues.toArray();
	}

	/**
	 * Parses the SQL the same way as disposeSqlParamArgs, but looks up values in paramMap. A
	 * missing key adds null instead of failing.
	 */
	public static Object[] disposeSqlParamArgsForMap(String sqlStr, Map paramMap) {
		/**
		 * update 赋值字段集合
		 */
		boolean insert = false;
		if (INSERT_PATTERN.matcher(sqlStr).matches()) {
			insert = true;
		}

		Matcher matcher = null;
		String fieldName = null;
		String matcherValue = null;
		if (insert) {
			matcher = VALUE_PATTERN.matcher(sqlStr);
		} else {
			matcher = ASSIGNMENT_PATTERN.matcher(sqlStr);
		}
		List paramValues = new ArrayList();

		while (matcher.find()) {
			matcherValue = matcher.group();
			if (insert) {
				fieldName = matcherValue.replace(",", "");
				fieldName = fieldName.replace(")", "");
			} else {
				fieldName = matcherValue.replace("=", "");
			}
			// trim strips whitespace left by the match; for example "name =" becomes "name" before
			// the lookup.
			paramValues.add(paramMap.get(fieldName.trim()));

		}

		return paramValues.toArray();
	}
}
