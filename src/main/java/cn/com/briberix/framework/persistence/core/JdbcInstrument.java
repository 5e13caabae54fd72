/*
 * Static helpers that bind Java values to PreparedStatement parameters, read ResultSet columns
 * back as Java objects, close JDBC resources without throwing, and build positional argument
 * arrays from SQL text. Binding picks a typed setter from the value's runtime class, and null goes
 * through setPreparedStatementParameterValue, which checks the database product name first.
 * Reading either follows a requested class in getResultSetColumnValue or normalizes driver objects
 * in getResultSetValue, which the former falls back to when no class is given. disposeSqlParamArgs
 * and its Map variant scan column names out of an insert or the "name=" pairs of other statements,
 * then look each name up on a bean or in a map, so the array follows the order of names in the
 * SQL.
 */
package cn.com.briberix.framework.persistence.core;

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

/**
 * 主要针对JDBC底层操作方法的封装
 * 
 * 
 */
public final class JdbcInstrument {

	private static final Logger LOGGER = Logger
			.getLogger(JdbcInstrument.class);

	/**
	 * Substring searched for in the database product name; when found, null parameters are bound
	 * with setObject instead of setNull.
	 */
	private static final String INFORMIX = "Informix";

	/**
	 * A name after whitespace or a comma, optional spaces, then "=". In "update t set a=?,b=?
	 * where id=?" it finds "a=", "b=" and "id=", giving fields a, b, id.
	 */
	private static Pattern SET_CLAUSE_PATTERN = Pattern
			.compile("(?<=[\\s,])[^\\s,=]+\\s*=");

	/**
	 * matches() needs the whole SQL to fit; "." also takes line breaks, so a multi-line insert
	 * counts as an insert.
	 */
	private static Pattern INSERT_PATTERN = Pattern
			.compile("(?s)\\s*(?i)insert\\s{1,}into\\s{1,}.+");

	// value括号参数的类型
	private static Pattern VALUE_LIST_PATTERN = Pattern
			.compile("\\w+\\s*[,)]");

	/**
	 * Only static members are used, and the private constructor keeps the class from being
	 * instantiated.
	 */
	private JdbcInstrument() {
	}

	/**
	 * Entry point for binding one argument: non-null values go to setJavaTypeValue, while null is
	 * bound according to the database product.
	 */
	public static void setPreparedStatementParameterValue(
			PreparedStatement statement, int parameterIndex, Object argValue)
			throws SQLException {

		if (argValue != null) {
			setJavaTypeValue(statement, parameterIndex, argValue);
		}

		else if (argValue == null) {
			boolean isInformix = false;
			// Any Throwable from the metadata lookup is only logged at debug level, which leaves
			// isInformix false so the setNull path is taken.
			try {
				String productName = statement.getConnection().getMetaData()
						.getDatabaseProductName();
				// indexOf is case-sensitive, so the product name must contain "Informix" with
				// exactly this capitalization to match.
				isInformix = productName.indexOf(INFORMIX) != -1;
			} catch (Throwable ex) {
				LOGGER.debug("无法得到当前数据库系统信息", ex);
			}
			if (isInformix) {
				statement.setObject(parameterIndex, null);
			} else {
				statement.setNull(parameterIndex, Types.NULL);
			}
		}
	}

	/**
	 * Tests the value's runtime class in the order written, and the first match wins; anything no
	 * branch matches falls through to setObject.
	 */
	public static void setJavaTypeValue(PreparedStatement statement,
			int parameterIndex, Object argValue) throws SQLException {

		if (argValue instanceof String) {
			statement.setString(parameterIndex, (String) argValue);
		} 
		else if (argValue instanceof Integer) {
			statement.setInt(parameterIndex, ((Integer) argValue).intValue());
		} 
		else if (argValue instanceof Long) {
			statement.setLong(parameterIndex, ((Long) argValue).longValue());
		} 
		else if (argValue instanceof Float) {
			statement.setFloat(parameterIndex, ((Float) argValue).floatValue());
		} 
		else if (argValue instanceof Short) {
			statement.setShort(parameterIndex, ((Short) argValue).shortValue());
		} 
		else if (argValue instanceof Double) {
			statement.setDouble(parameterIndex, ((Double) argValue)
					.doubleValue());
		} 
		else if (argValue instanceof Boolean) {
			statement.setBoolean(parameterIndex, ((Boolean) argValue)
					.booleanValue());
		} 
		else if (argValue instanceof Date
				&& !(argValue instanceof java.sql.Date)
				&& !(argValue instanceof java.sql.Time)
				&& !(argValue instanceof java.sql.Timestamp)) {
			// The java.sql subclasses are excluded above, so only other Date values are widened to
			// a Timestamp that keeps the time of day; a java.sql.Date reaches setDate below, while
			// java.sql.Time and Timestamp match no branch and go to setObject.
			statement.setTimestamp(parameterIndex, new Timestamp(((Date) argValue).getTime()));
		} 
		else if (argValue instanceof Calendar) {
			// The Calendar is reduced to its instant in epoch milliseconds, so the calendar's own
			// time zone setting does not carry into the Timestamp.
			statement.setTimestamp(parameterIndex, new Timestamp(((Calendar) argValue).getTime().getTime()));
		} 
		else if (argValue instanceof java.sql.Date) {
			statement.setDate(parameterIndex, (java.sql.Date) argValue);
		} 
		else if (argValue instanceof Byte) {
			statement.setByte(parameterIndex, ((Byte) argValue).byteValue());
		} 
		else if (argValue instanceof byte[]) {
			statement.setBytes(parameterIndex, (byte[]) argValue);
		} 
		else if (argValue instanceof BigDecimal) {
			statement.setBigDecimal(parameterIndex, (BigDecimal) argValue);
		} 
		else if (argValue instanceof Blob) {
			statement.setBlob(parameterIndex, (Blob) argValue);
		} 
		else if (argValue instanceof Clob) {
			statement.setClob(parameterIndex, (Clob) argValue);
		} 
		else if (argValue instanceof InputStream) {
			InputStream inputStream = (InputStream) argValue;
			// The stream is read to its end, whatever available() says.
			statement.setBinaryStream(parameterIndex, inputStream);
		} 

		else if (argValue instanceof CustomTypeValue) {

			((CustomTypeValue) argValue).setTypeValue(statement,
					parameterIndex);
		} 
		
		else {
			// Type mapping is left to the driver here, for example for a Character value.
			statement.setObject(parameterIndex, argValue);
		}
	}

	/**
	 * 根据结果集的列类型取 JavaBean 对应的值
	 * 
	 * @param resultSet
	 * @param index
	 * @param requiredType
	 * @return
	 * @throws SQLException
	 */
	public static Object getResultSetColumnValue(ResultSet resultSet, int index,
			Class requiredType) throws SQLException {

		if (requiredType != null) {
			Object rValue = null;
			// wasNullCheck marks the primitive getters, which return 0 or false for SQL NULL;
			// those results are turned back into null after the read.
			boolean wasNullCheck = false;
			if (String.class.equals(requiredType)) {
				rValue = resultSet.getString(index);
			} 
			else if (Boolean.class.equals(requiredType)) {
				rValue = resultSet.getBoolean(index) ? Boolean.TRUE
						: Boolean.FALSE;
				wasNullCheck = true;
			} 
			else if (Byte.class.equals(requiredType)) {
				rValue = new Byte(resultSet.getByte(index));
				wasNullCheck = true;
			} 
			else if (Short.class.equals(requiredType)) {
				rValue = new Short(resultSet.getShort(index));
				wasNullCheck = true;
			} 
			else if (Integer.class.equals(requiredType)) {
				rValue = new Integer(resultSet.getInt(index));
				wasNullCheck = true;
			} 
			else if (Long.class.equals(requiredType)) {
				rValue = new Long(resultSet.getLong(index));
				wasNullCheck = true;
			} 
			else if (Float.class.equals(requiredType)) {
				rValue = new Float(resultSet.getFloat(index));
				wasNullCheck = true;
			} 
			else if (Double.class.equals(requiredType)
					|| Number.class.equals(requiredType)) {
				// A Number target also gets a Double, so an integer column read as Number comes
				// back as, for example, 5.0.
				rValue = new Double(resultSet.getDouble(index));
				wasNullCheck = true;
			} 
			else if (byte[].class.equals(requiredType)) {
				rValue = resultSet.getBytes(index);
			} 
			else if (java.sql.Date.class.equals(requiredType)) {
				rValue = resultSet.getDate(index);
			} 
			else if (java.sql.Time.class.equals(requiredType)) {
				rValue = resultSet.getTime(index);
			} 
			else if (java.sql.Timestamp.class.equals(requiredType)
					|| java.util.Date.class.equals(requiredType)) {
				// java.util.Date targets receive a Timestamp, which is a Date subclass that keeps
				// both the date and the time.
				rValue = resultSet.getTimestamp(index);
			} 
			else if (BigDecimal.class.equals(requiredType)) {
				rValue = resultSet.getBigDecimal(index);
			} 
			else if (Blob.class.equals(requiredType)) {
				rValue = resultSet.getBlob(index);
			} 
			else if (Clob.class.equals(requiredType)) {
				rValue = resultSet.getClob(index);
			} else {
				// Any other class is read with getObject and is not converted to requiredType.
				rValue = resultSet.getObject(index);
			}

			// wasNull refers to the column read last, so this check must follow the getter
			// directly; rValue is never null in the flagged branches because a wrapper is always
			// created.
			if (wasNullCheck && rValue != null && resultSet.wasNull()) {
				rValue = null;
			}
			return rValue;
		}
		return getResultSetValue(resultSet, index);
	}

	/**
	 * 根据结果集的类型取对应的值
	 * 
	 * @param resultSet
	 * @param index
	 * @return
	 * @throws SQLException
	 */
	public static Object getResultSetValue(ResultSet resultSet, int index)
			throws SQLException {

		// Reads generically first, then re-reads the same column when the driver returns a type
		// that is replaced below.
		Object obj = resultSet.getObject(index);

		// Blob and Clob columns are returned as byte[] and String.
		if (obj instanceof java.sql.Blob) {
			obj = resultSet.getBytes(index);
		} else if (obj instanceof java.sql.Clob) {
			obj = resultSet.getString(index);
		} else if (obj != null
				&& obj.getClass().getName().startsWith("oracle.sql.TIMESTAMP")) {
			obj = resultSet.getTimestamp(index);
		} else if (obj != null
				&& obj.getClass().getName().startsWith("oracle.sql.DATE")) {
			// For oracle.sql.DATE, the column's declared Java class decides between a Timestamp,
			// which keeps the time, and a java.sql.Date.
			String metaDataClassName = resultSet.getMetaData()
					.getColumnClassName(index);
			if ("java.sql.Timestamp".equals(metaDataClassName)
					|| "oracle.sql.TIMESTAMP".equals(metaDataClassName)) {
				obj = resultSet.getTimestamp(index);
			} else {
				obj = resultSet.getDate(index);
			}
		} else if (obj != null && obj instanceof java.sql.Date) {
			// A java.sql.Date from a column whose metadata reports Timestamp is re-read so the
			// time part is kept.
			if ("java.sql.Timestamp".equals(resultSet.getMetaData()
					.getColumnClassName(index))) {
				obj = resultSet.getTimestamp(index);
			}
		}
		return obj;
	}

	/**
	 * Returns true only when close() completes; null input returns false, and failures are logged
	 * as warnings rather than thrown.
	 */
	public static boolean closeConnection(Connection connection) {
		boolean closed = false;

		if (connection != null) {
			try {
				connection.close();
				connection = null;
				LOGGER.debug("释放connection成功");
				closed = true;
			} catch (SQLException e) {
				closed = false;
				LOGGER.warn("无法释放connection", e);
			} catch (Exception e) {
				closed = false;
				LOGGER.warn("未知异常出现，无法释放connection", e);
			}
		}
		return closed;
	}

	/**
	 * Closes the statement the same way, but returns nothing, so callers cannot tell whether it
	 * succeeded.
	 */
	public static void closeStatement(Statement statement) {
		if (statement != null) {
			try {
				statement.close();
				statement = null;
				LOGGER.debug("释放statment成功");
			} catch (SQLException e) {
				LOGGER.warn("无法释放statment", e);
			} catch (Exception e) {
				LOGGER.warn("未知异常出现，无法释放statment", e);
			}
		}
	}

	/**
	 * Closes the ResultSet the same way as closeStatement, also without a result.
	 */
	public static void closeResultSet(ResultSet resultSet) {
		if (resultSet != null) {
			try {
				resultSet.close();
				resultSet = null;
				LOGGER.debug("释放Result成功");
			} catch (SQLException e) {
				LOGGER.warn("无法释放ResultSet", e);
			} catch (Exception e) {
				LOGGER.warn("未知异常出现，无法释放ResultSet", e);
			}
		}
	}

	/**
	 * 根据bean实体修改或add
	 * 
	 * @param sql
	 * @param parameter
	 * @return
	 */
	public static Object[] disposeSqlParamArgs(String sql, Object parameter) {
		boolean isInsert = false;
		// Only a statement starting with "insert into" counts as an insert; update, delete and
		// anything else use the "name=" scan.
		if (INSERT_PATTERN.matcher(sql).matches()) {
			isInsert = true;
		}
		Matcher matcher = null;

		String matcherStr = null;
		String fieldName = null;
		Field field = null;
		if (isInsert) {
			// For "insert into t (id,name) values (?,?)" the matches are "id," and "name)", which
			// are stripped to id and name; the ? placeholders are not word characters, so they are
			// skipped.
			matcher = VALUE_LIST_PATTERN.matcher(sql);
		} else {
			// Every "name=" in the text, including where-clause conditions, adds a value in
			// textual order, which lines up with the placeholders when each one is followed by a
			// single ?.
			matcher = SET_CLAUSE_PATTERN.matcher(sql);
		}
		List fieldValues = new ArrayList();
		// parameter must not be null, because its class is needed before any field lookup.
		Class beanClass = parameter.getClass();
		try {
			while (matcher.find()) {
				matcherStr = matcher.group();
				if (isInsert) {
					fieldName = matcherStr.replace(",", "").replace(")", "");
				} else {
					fieldName = matcherStr.replace("=", "");
				}

				// trim is needed because the pattern allows spaces before "=", so "name =" leaves
				// "name " once "=" is removed. getDeclaredField sees only fields declared on the
				// bean's own class, not inherited ones.
				field = beanClass.getDeclaredField(fieldName.trim());
				// Makes private fields readable through reflection.
				field.setAccessible(true);
				fieldValues.add(field.get(parameter));
			}

		} catch (Exception e) {
			// A name with no matching field ends the scan with a FrameworkException that names the
			// field and the bean class.
			if (e instanceof NoSuchFieldException) {
				throw new FrameworkException("update语句中对应的字段 [" + fieldName
						+ "]不存在bean中," + parameter.getClass());
			}
			e.printStackTrace();
		}

		return fieldValues.toArray();
	}

	/**
	 * 根据Map动态key值
	 * 
	 * @param sql
	 * @param map
	 * @return
	 */
	public static Object[] disposeSqlParamArgsForMap(String sql, Map map) {
		// Extracts names in the same way as disposeSqlParamArgs, but takes the values from
		// map.get, so a missing key gives null in that position instead of an exception.
		boolean isInsert = false;
		if (INSERT_PATTERN.matcher(sql).matches()) {
			isInsert = true;
		}
		Matcher matcher = null;

		String matcherStr = null;
		String fieldName = null;

		
		if (isInsert) {
			matcher = VALUE_LIST_PATTERN.matcher(sql);
		} else {
			matcher = SET_CLAUSE_PATTERN.matcher(sql);
		}
		List<Object> fieldValues = new ArrayList<Object>();

		while (matcher.find()) {
			matcherStr = matcher.group();
			if (isInsert) {
				fieldName = matcherStr.replace(",", "").replace(")", "");
			} else {
				fieldName = matcherStr.replace("=", "");
			}
			// The trimmed name is the key, so "age =" in an update looks up "age".
			fieldValues.add(map.get(fieldName.trim()));
		}

		return fieldValues.toArray();
	}

	public static void main(String[] args) {

	}

}
