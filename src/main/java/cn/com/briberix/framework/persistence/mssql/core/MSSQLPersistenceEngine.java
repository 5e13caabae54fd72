/*
 * Runs SQL through JDBC against a DataSource: SELECTs whose rows are mapped by RowTransform
 * objects, parameterized updates and inserts that can return a generated key, and entity
 * get/save/update/delete built from cached EntitySqlBridge SQL. Per-thread state lives in three
 * static ThreadLocals shared by every engine instance: a transaction connection with its
 * TransactionState of SQL-keyed statement caches, and a shared non-transactional connection. Calls
 * must be bracketed: beginTransaction, work, then commit or rollback, with endTransaction to roll
 * back anything unfinished and release it. startBatch and executeBatch run inside a transaction,
 * and shareConnection and endShareConnection wrap non-transactional work. Otherwise each call
 * opens and closes its own connection.
 */
package cn.com.briberix.framework.persistence.mssql.core;

import cn.com.briberix.framework.behavior.Denotation;
import cn.com.briberix.framework.persistence.core.support.EntitySqlBridge;
import cn.com.briberix.framework.persistence.exception.CannotGetConnectionException;
import cn.com.briberix.framework.persistence.exception.DataAccessException;
import cn.com.briberix.framework.persistence.exception.NestedTransactionException;
import cn.com.briberix.framework.persistence.exception.NotSingleRowException;
import cn.com.briberix.framework.persistence.exception.OpenTransactionAndRegisterErrorException;
import cn.com.briberix.framework.persistence.mssql.core.support.MapValueCallback;
import cn.com.briberix.framework.persistence.mssql.core.support.UpdateState;
import cn.com.briberix.framework.persistence.mssql.core.support.transform.BeanValueRowTransform;
import cn.com.briberix.framework.persistence.mssql.core.support.transform.EntityForGetTransform;
import cn.com.briberix.framework.persistence.mssql.core.support.transform.MapValueRowTransform;
import cn.com.briberix.framework.persistence.mssql.core.support.transform.SingleObjectRowTransform;
import cn.com.briberix.framework.util.ObjectUtility;
import cn.com.briberix.framework.util.StringUtil;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * 实体操作引擎
 */
public final class MSSQLPersistenceEngine {
	private static final Logger log = Logger.getLogger(MSSQLPersistenceEngine.class);

	/************************** 是否在执行SQL时打印相关SQL的日志 *****************************/
	private boolean logSql = true;

	/**
	 * Passed to prepareStatement so that the generated keys of an insert can be read back through
	 * getGeneratedKeys.
	 */
	private static final int GENERATED_KEYS_FLAG = Statement.RETURN_GENERATED_KEYS;

	/**
	 * Denotation value that makes executeUpdate prepare with GENERATED_KEYS_FLAG and store the
	 * first generated key as a long in UpdateState. Every insert overload uses it.
	 */
	private static final String RETURN_GENERATED_KEYS = "return_generated_keys";

	/**
	 * Denotation value for plain updates and deletes. executeUpdate treats any value other than
	 * RETURN_GENERATED_KEYS the same way and returns only the row count.
	 */
	private static final String DEFAULT_UPDATE = "jdbc_default_update";

	/**
	 * Maps a class name to its EntitySqlBridge, so the entity SQL and field metadata are built
	 * once per class. getEntitySql fills it lazily, and nothing in this class removes entries.
	 */
	private static final Map ENTITY_SQL_CACHE = new ConcurrentHashMap();

	/************************** 线程共享的JDBC数据资源 *****************************/
	private DataSource dataSource;

	// 如果在使用了事务,它应该被线程访问保护,不同线程使用不同的Connection 
	private static final ThreadLocal transactionConnection = new ThreadLocal();

	// 非事务状态,线程与Connection私有情况安全性
	private static final ThreadLocal sharedConnection = new ThreadLocal();

	// 事务状态信息
	private static final ThreadLocal transactionState = new ThreadLocal();

	/************************** 构造方法 *****************************/

	public MSSQLPersistenceEngine() {

	}

	/**
	 * 
	 * @param datasource
	 */
	public MSSQLPersistenceEngine(DataSource datasource) {
		this.dataSource = datasource;
	}

	/**
	 * 
	 * @param dataSource
	 * @param logSql
	 */
	public MSSQLPersistenceEngine(DataSource dataSource, boolean logSql) {
		this.dataSource = dataSource;
		// logSql only gates the info-level SQL and parameter lines. Debug and error logging is
		// unaffected.
		this.logSql = logSql;
	}

	/********************************************************
	 * 设置JDBC数据源 的基本操作
	 ********************************************************/
	/**
	 * 设置 DataSource
	 * 
	 * @param dataSource
	 */
	public void setDataSource(DataSource dataSource) {
		// Only affects connections opened afterwards. Connections already bound to the thread's
		// static ThreadLocals stay as they are.
		this.dataSource = dataSource;
	}

	/********************************************************
	 * JDBC 基础操作
	 ********************************************************/
	/**
	 * 从数据库连接池中获取连接
	 * 
	 * @return
	 */
	public Connection openConnection() {
		// Every non-transactional call without a shared connection comes here, and shareConnection
		// does too, so a missing data source fails before any pool access.
		if (null == dataSource) {
			throw new CannotGetConnectionException("数据源不存在");
		}
		try {
			Connection connection = dataSource.getConnection();
			// A pool that returns null is treated as a failure instead of handing null to callers.
			if (connection == null) {
				throw new CannotGetConnectionException("当前无法从当前系统环境获取连接");
			}
			return connection;
		} catch (SQLException e) {
			// A SQLException from the pool is logged and rethrown unchecked as
			// DataAccessException.
			log.error(e);
			throw new DataAccessException(e);
		}
	}

	/********************************************************
	 * JDBC 查询操作
	 ********************************************************/
	/**
	 * 执行SELECT查询
	 * 
	 * @param sql
	 * @param paramValues
	 * @param rowTransform
	 * @return
	 * @throws DataAccessException
	 */
	public List query(String sql, Object[] paramValues, RowTransform rowTransform)
			throws DataAccessException {
		// Checked first, so nothing is opened when there is no way to map rows.
		if (rowTransform == null) {
			throw new DataAccessException("没有提供RowMapper");
		}

		// Transaction mode depends only on whether beginTransaction bound a TransactionState to
		// this thread. The transaction connection itself is fetched later through
		// getTransactionConnection, which throws if it is gone.
		TransactionState state = (TransactionState) transactionState.get();
		boolean inTransactionMode = state != null;
		// Records whether the connection came from shareConnection, which decides below whether
		// this call may close it.
		boolean shareConnection = false;
		log.debug("当前查询事务模式 ： " + (inTransactionMode ? "[Transaction]" : "[autoCommit]"));
		// 1.SQL判断处理
		if (StringUtil.isStringNull(sql)) {
			throw new IllegalArgumentException("sql语句为空");
		}
		// 获取非事务JDBC资源
		Connection cn = null;
		// Outside a transaction the thread's shared connection is preferred. If there is none, a
		// private one is opened and this call owns it until finally.
		if (!inTransactionMode) {
			cn = (Connection) sharedConnection.get();
			// 获取连接资源
			if (cn == null) {
				log.debug("当前查询操作所使用连接非线程共享");
				cn = openConnection();
			} else {
				shareConnection = true;
				log.debug("当前查询操作将使用线程共享连接");
			}
		}

		/******************* SQL查询执行 *******************/
		long start = System.currentTimeMillis();
		// 去掉两边的空格
		sql = sql.trim();

		// 2.记录SQL及其参数信息
		if (logSql) {
			log.info("[SYSTEM MSSQLPersistenceEngine 执行查询SQL]" + sql);
		}
		// The parameter list is built for the log only. For example {5, "a"} gives "(5, a, )". The
		// list is built even when logSql is false and does not affect execution.
		StringBuffer sb = new StringBuffer("(");
		if (paramValues != null) {
			for (int i = 0; i < paramValues.length; ++i) {
				sb.append(paramValues[i]);
				sb.append(", ");
			}
		}
		sb.append(")");
		if (logSql) {
			log.info("[参数]" + sb.toString());
		}
		// 3.SQL查询准备
		List queryResultList = new ArrayList();// 查询返回结果集
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			// 如果为事务模式
			if (inTransactionMode) {

				// 搜寻PreparedStatement
				ps = (PreparedStatement) state.getTransactionModeStmt().get(sql);
				// Statements are cached per trimmed SQL text in transactionModeStmt, the same map
				// executeUpdate's plain path uses. Repeating a query inside one transaction
				// therefore reuses one PreparedStatement and only rebinds its parameters.
				if (ps == null) {
					log.info("当前将注册一个新的查询, [SQL] : " + sql);
					ps = getTransactionConnection().prepareStatement(sql);
					state.getTransactionModeStmt().put(sql, ps);
				}

				// 4.绑定SQL参数
				if (paramValues != null) {
					// JDBC parameter indexes are 1-based, so array element i binds placeholder
					// i+1. The array is expected to line up with the SQL's placeholders one for
					// one.
					for (int i = 0; i < paramValues.length; ++i) {
						JdbcInstrument.setPreparedStatementParameterValue(ps, i + 1,
								paramValues[i]);
					}
				}
				// 5.执行查询操作
				rs = ps.executeQuery();
				// 6.查询结果集处理
				int rowNum = 0;
				while (rs.next()) {
					// rowNum is ResultSet.getRow, the driver's 1-based position, and is handed to
					// the transform together with the current row.
					rowNum = rs.getRow();
					queryResultList.add(rowTransform.convertRow(rs, rowNum));
				}

				// 7.释放查询ResultSet资源
				JdbcInstrument.closeResultSet(rs);
				// Only the ResultSet is released here. The cached statement stays open until
				// commit, rollback or endTransaction closes it.
				rs = null;

			} else {
				// 非事务模式,判断是否能顺利获取当前连接
				if (cn == null) {
					// This is a guard only: openConnection throws rather than returning null, so a
					// null cn is not expected here.
					log.error("当前QUERY操作无法处当前系统环境获取连接");
					throw new CannotGetConnectionException("当前查询操作无法处当前系统环境获取连接");
				}

				// 4.创建查询执行PreparedStatement
				ps = cn.prepareStatement(sql);

				// 绑定SQL参数
				if (paramValues != null) {
					for (int i = 0; i < paramValues.length; ++i) {
						JdbcInstrument.setPreparedStatementParameterValue(ps, i + 1,
								paramValues[i]);
					}
				}

				// 5.执行查询操作
				rs = ps.executeQuery();

				// 6.查询结果集处理
				int rowNum = 0;
				while (rs.next()) {
					rowNum = rs.getRow();
					queryResultList.add(rowTransform.convertRow(rs, rowNum));
				}

				// 7.释放查询ResultSet资源
				JdbcInstrument.closeResultSet(rs);
				rs = null;
			}

		} catch (final Exception e) {
			// 关闭JDBC资源
			JdbcInstrument.closeResultSet(rs);
			JdbcInstrument.closeStatement(ps);

			// A private connection is closed on failure. Inside a transaction, the state is marked
			// not over so endTransaction will roll back, and the closed statement leaves the cache.
			if (!inTransactionMode && !shareConnection) {
				JdbcInstrument.closeConnection(cn);
				cn = null;
			} else if (inTransactionMode) {
				state.getTransactionModeStmt().remove(sql);
				state.setTransactionOver(false);
			}
			log.debug("释放JDBC资源成功");

			// The driver's SQL state and vendor code are logged before rethrowing. A
			// DataAccessException passes through unchanged so callers see its original type, and
			// anything else is wrapped.
			if (e instanceof SQLException) {
				SQLException sqlException = (SQLException) e;
				log.error("SQL State : " + sqlException.getSQLState());
				log.error("SQL ErrorCode : " + sqlException.getErrorCode());
				log.error("SQL异常 : ", e);
			}

			if (e instanceof DataAccessException) {
				throw (DataAccessException) e;
			} else {
				throw new DataAccessException(" 查询发生Exception : ", e);
			}
		} finally {
			// 关闭JDBC资源
			JdbcInstrument.closeResultSet(rs);
			// A shared connection stays open after the call. The connection is released only by
			// endShareConnection. Transaction statements are closed by commit or endTransaction.
			if (!inTransactionMode) {
				// 非事务模式下,执行完查询操作后释放资源
				JdbcInstrument.closeStatement(ps);
				if (!shareConnection) {
					JdbcInstrument.closeConnection(cn);
					log.info("当前查询操作后释放Connection资源");
				}
			} else {
				// 事务模式,不关闭任何资源
			}
		}

		// An empty result gives an empty list, not null.
		return queryResultList;
	}

	/**
	 * 无参数SQL查询
	 * 
	 * @param sql
	 * @param rowMapper
	 * @return
	 */
	public List query(String sql, RowTransform rowMapper) throws DataAccessException {
		return query(sql, null, rowMapper);
	}

	/**
	 * 从数据库查询单行数据
	 * 
	 * @param sql
	 * @param paramValues
	 * @param rowMapper
	 * @return
	 * @throws DataAccessException
	 */
	public Object querySingleRow(String sql, Object[] paramValues, RowTransform rowMapper)
			throws DataAccessException {
		// The whole result is materialized first. More than one row raises NotSingleRowException,
		// and zero rows gives null.
		List list = query(sql, paramValues, rowMapper);
		// 检查查询结果
		if (list.size() > 1) {
			throw new NotSingleRowException("返回了多行数据");
		}
		return list.size() == 0 ? null : list.get(0);
	}

	/**
	 * 获取单行数据
	 * 
	 * @param sql
	 * @param rowMapper
	 * @return
	 * @throws DataAccessException
	 */
	public Object querySingleRow(String sql, RowTransform rowMapper)
			throws DataAccessException {
		return querySingleRow(sql, null, rowMapper);
	}

	/**
	 * 查询单行数据
	 * 
	 * @param sql
	 * @param paramValues
	 * @return
	 */
	public Object querySingleObject(String sql, Object[] paramValues)
			throws DataAccessException {
		return querySingleRow(sql, paramValues, new SingleObjectRowTransform());
	}

	/**
	 * 查询单行数据,并将其转换为指定的类型
	 * 
	 * @param sql
	 * @param paramValues
	 * @param returnTypeClass
	 *            返回值类型
	 * @return
	 */
	public Object querySingleObject(String sql, Object[] paramValues, Class returnTypeClass)
			throws DataAccessException {
		return querySingleRow(sql, paramValues, new SingleObjectRowTransform(returnTypeClass));
	}

	/**
	 * 查询单行数据,并将其转换为指定的类型
	 * 
	 * @param sql
	 * @param returnTypeClass
	 *            返回值类型
	 * @return
	 */
	public Object querySingleObject(String sql, Class returnTypeClass)
			throws DataAccessException {
		return querySingleObject(sql, null, returnTypeClass);
	}

	/**
	 * 查询单行数据
	 * 
	 * @param sql
	 * @return
	 */
	public Object querySingleObject(String sql) {
		// A null returnTypeClass is handed to SingleObjectRowTransform, so this form shares
		// querySingleRow's at-most-one-row rule.
		return querySingleObject(sql, null, null);
	}

	/**
	 * SQL语句查询单列结果,返回值为指定的类型
	 * 
	 * @param sql
	 * @param paramValues
	 * @param returnTypeClass
	 *            返回值类型
	 * @return
	 */
	public List querySingleCloumn(String sql, Object[] paramValues, Class returnTypeClass)
			throws DataAccessException {
		// Unlike querySingleObject, every row is kept, with one converted value per row.
		return query(sql, paramValues, new SingleObjectRowTransform(returnTypeClass));
	}

	/**
	 * SQL语句查询单列结果,返回值为一般JavaObject类型
	 * 
	 * @param sql
	 * @param paramValues
	 * @return
	 */
	public List querySingleCloumn(String sql, Object[] paramValues) throws DataAccessException {
		return querySingleCloumn(sql, paramValues, null);
	}

	/**
	 * SQL语句查询单列结果,返回值为指定的类型
	 * 
	 * @param sql
	 * @param returnTypeClass
	 *            返回值类型
	 * @return
	 * @throws DataAccessException
	 */
	public List querySingleCloumn(String sql, Class returnTypeClass) {
		return querySingleCloumn(sql, null, returnTypeClass);
	}

	/**
	 * SQL语句查询单列结果,返回值为一般JavaObject
	 * 
	 * @param sql
	 * @return
	 */
	public List querySingleCloumn(String sql) {
		return querySingleCloumn(sql, null, null);
	}

	/**
	 * SQL语句转换为ResultMap返回集
	 * 
	 * @param sql
	 * @return
	 */
	public List queryResultMap(String sql) throws DataAccessException {
		return query(sql, null, new MapValueRowTransform());
	}

	/**
	 * SQL查询转换为ResultMap返回集
	 * 
	 * @param sql
	 * @param paramValues
	 * @return
	 */
	public List queryResultMap(String sql, Object[] paramValues) throws DataAccessException {
		return query(sql, paramValues, new MapValueRowTransform());
	}

	/**
	 * SQL查询转换为ResultMap返回集
	 * 
	 * @param sql
	 * @param mapValueCallback
	 * @return
	 */
	public List queryResultMap(String sql, MapValueCallback mapValueCallback)
			throws DataAccessException {
		return query(sql, null, new MapValueRowTransform(mapValueCallback));
	}

	/**
	 * SQL查询转换为ResultMap返回集
	 * 
	 * @param sql
	 * @param paramValues
	 * @param mapValueCallback
	 * @return
	 */
	public List queryResultMap(String sql, Object[] paramValues, MapValueCallback mapValueCallback)
			throws DataAccessException {
		return query(sql, paramValues, new MapValueRowTransform(mapValueCallback));
	}

	/**
	 * SQL查询转换为多个JavaBeans池
	 * 
	 * @param sql
	 * @param returnTypeClass
	 * @return
	 */
	public List queryBeanList(String sql, Class returnTypeClass) throws DataAccessException {
		// Goes through query(sql, rowMapper), which passes null parameters.
		return query(sql, new BeanValueRowTransform(returnTypeClass));
	}

	/**
	 * SQL查询转换为多个JavaBeans池
	 * 
	 * @param sql
	 * @param paramValues
	 * @param returnTypeClass
	 * @return
	 */
	public List queryBeanList(String sql, Object[] paramValues, Class returnTypeClass)
			throws DataAccessException {
		return query(sql, paramValues, new BeanValueRowTransform(returnTypeClass));
	}

	/**
	 * SQL获取单行数据,并封装到Map
	 * 
	 * @param sql
	 * @param paramValues
	 * @return
	 */
	public Map querySingleResultMap(String sql, Object[] paramValues) throws DataAccessException {
		List list = query(sql, paramValues, new MapValueRowTransform());
		// 检查查询结果
		if (list.size() > 1) {
			throw new NotSingleRowException("返回了多行数据");
		}
		// Zero rows yields a new empty LinkedHashMap instead of null, unlike querySingleRow and
		// querySingleBean, so callers can read keys without a null check.
		return (Map) (list.size() == 0 ? new LinkedHashMap() : list.get(0));
	}

	/**
	 * SQL获取单行数据,并封装到Map
	 * 
	 * @param sql
	 * @param paramValues
	 * @param mapValueCallback
	 * @return
	 */
	public Map querySingleResultMap(String sql, Object[] paramValues, MapValueCallback mapValueCallback)
			throws DataAccessException {
		List list = query(sql, paramValues, new MapValueRowTransform(mapValueCallback));
		// 检查查询结果
		if (list.size() > 1) {
			throw new NotSingleRowException("返回了多行数据");
		}
		// Same one-row rule and empty-map result as above, with the callback-driven transform.
		return (Map) (list.size() == 0 ? new LinkedHashMap() : list.get(0));
	}

	/**
	 * SQL获取单行数据,并封装到制定的JavaBeans类型
	 * 
	 * @param sql
	 * @param paramValues
	 * @param returnTypeClass
	 * @return
	 */
	public Object querySingleBean(String sql, Object[] paramValues, Class returnTypeClass)
			throws DataAccessException {
		List list = query(sql, paramValues, new BeanValueRowTransform(returnTypeClass));
		// 检查查询结果
		if (list.size() > 1) {
			throw new NotSingleRowException("返回了多行数据");
		}
		return list.size() == 0 ? null : list.get(0);
	}

	/**
	 * SQL获取单行数据,并封装到Map
	 * 
	 * @param sql
	 * @return
	 */
	public Map querySingleResultMap(String sql) throws DataAccessException {
		return querySingleResultMap(sql, null);
	}

	/**
	 * SQL获取单行数据,并封装到制定的JavaBeans类型
	 * 
	 * @param sql
	 * @param returnTypeClass
	 *            PO对象
	 * @return
	 */
	public Object querySingleBean(String sql, Class returnTypeClass) throws DataAccessException {
		List list = query(sql, new BeanValueRowTransform(returnTypeClass));
		// 检查查询结果
		if (list.size() > 1) {
			throw new NotSingleRowException("返回了多行数据");
		}
		return list.size() == 0 ? null : list.get(0);
	}

	/********************************************************
	 * ORM映射操作
	 ********************************************************/

	/**
	 * get方法(ORM)
	 * 
	 * @param clazz
	 * @param id
	 * @return
	 */
	public Object get(Class clazz, Object id) {
		// clazz is dereferenced here for the log, so a null class throws NullPointerException
		// before getEntitySql's own check.
		log.info("待执行get操作的目标类型 ：" + clazz.getName() + " ,唯一标识Id ：" + id);
		// Binds the id as the sole parameter of the cached select SQL and builds the row with
		// EntityForGetTransform. More than one row raises NotSingleRowException.
		return querySingleRow(getEntitySql(clazz).getSelectSql(), new Object[] { id },
				new EntityForGetTransform(clazz));
	}

	/**
	 * 映射查询操作
	 * 
	 * @param clazz
	 * @param id
	 * @return
	 */
	public Object query(Class clazz, Object id) {
		// Same select SQL and id as get, but rows go through BeanValueRowTransform as in
		// querySingleBean.
		return querySingleBean(getEntitySql(clazz).getSelectSql(), new Object[] { id }, clazz);
	}

	/********************************************************
	 * ORM数据处理 保存
	 ********************************************************/

	/**
	 * 将映射对象添加到数据库
	 * 
	 * @param obj
	 * @return
	 */
	public UpdateState save(Object obj) {
		log.info("将执行映射save操作的对象 ：" + obj);
		// A null object is a no-op that returns a fresh UpdateState without touching the database.
		// update and delete behave the same way.
		if (obj == null) {
			return new UpdateState();
		}
		EntitySqlBridge entitySql = getEntitySql(obj.getClass());
		// The parameter array is sized by the bridge's insert parameter count and filled in field
		// iteration order. insert then asks for the generated key.
		Object[] params = getInsertParams(obj, entitySql.getInsertParamCount());
		return insert(entitySql.getInsertSql(), params);
	}

	/**
	 * 更新映射对象到数据库
	 * 
	 * @param obj
	 * @return
	 */
	public UpdateState update(Object obj) {
		log.info("待映射更新操作的Pojo对象 ：" + obj);
		if (obj == null) {
			return new UpdateState();
		}
		EntitySqlBridge entitySql = getEntitySql(obj.getClass());
		// Parameters follow getUpdateParams: the non-id fields first, then the id value last.
		Object[] params = getUpdateParams(obj, entitySql.getUpdateParamCount());
		return executeUpdate(entitySql.getUpdateSql(), params, new Denotation(DEFAULT_UPDATE));
	}

	/**
	 * 删除映射对象从数据库
	 * 
	 * @param obj
	 * @return
	 */
	public UpdateState delete(Object obj) {
		log.info("待映射删除操作的Pojo对象 ：" + obj);
		if (obj == null) {
			return new UpdateState();
		}
		// Delegates to delete(Class, Object) with the identification field's value read through
		// the cached bridge.
		return delete(obj.getClass(), getIdValue(obj));
	}

	/**
	 * 删除映射对象从数据库
	 * 
	 * @param clz
	 * @param id
	 * @return
	 */
	public UpdateState delete(Class clz, Object id) {
		log.info("待映射删除操作的Pojo类型 ：" + clz + ", ID : " + id);
		if (clz == null) {
			return new UpdateState();
		}
		// Only the id is bound. A null class returns an empty UpdateState earlier, but a null id
		// is still sent as the parameter.
		return executeUpdate(getEntitySql(clz).getDeleteSql(), new Object[] { id },
				new Denotation(DEFAULT_UPDATE));
	}

	/********************************************************
	 * JDBC 数据更新操作
	 ********************************************************/
	/**
	 * 更新操作(no ParamValues)
	 * 
	 * @param sql
	 * @return
	 * @throws DataAccessException
	 */
	public UpdateState update(String sql) throws DataAccessException {
		// No parameters are bound, so the SQL runs as written.
		return executeUpdate(sql, null, new Denotation(DEFAULT_UPDATE));
	}

	/**
	 * 插入数据
	 * 
	 * @param sql
	 * @param paramValues
	 * @return
	 * @throws DataAccessException
	 */
	public UpdateState insert(String sql, Object[] paramValues) {
		return executeUpdate(sql, paramValues, new Denotation(RETURN_GENERATED_KEYS));
	}

	/**
	 * 插入数据
	 * 
	 * @param sql
	 * @param obj
	 * @return
	 */
	public UpdateState insert(String sql, Object obj) {
		// JdbcInstrument.disposeSqlParamArgs turns the SQL and the bean into a positional array.
		// The Map overloads do the same through disposeSqlParamArgsForMap.
		return executeUpdate(sql, JdbcInstrument.disposeSqlParamArgs(sql, obj), new Denotation(
				RETURN_GENERATED_KEYS));
	}

	/**
	 * 插入数据
	 * 
	 * @param sql
	 * @param hm
	 * @return
	 */
	public UpdateState insert(String sql, Map hm) {
		return executeUpdate(sql, JdbcInstrument.disposeSqlParamArgsForMap(sql, hm), new Denotation(
				RETURN_GENERATED_KEYS));
	}

	/**
	 * 更新操作
	 * 
	 * @param sql
	 * @param paramValues
	 * @return
	 * @throws DataAccessException
	 */
	public UpdateState update(String sql, Object[] paramValues) {
		return executeUpdate(sql, paramValues, new Denotation(DEFAULT_UPDATE));
	}

	/**
	 * 更新操作
	 * 
	 * @param sql
	 * @param paramBean
	 * @return
	 */
	public UpdateState update(String sql, Object paramBean) {
		return executeUpdate(sql, JdbcInstrument.disposeSqlParamArgs(sql, paramBean), new Denotation(
				DEFAULT_UPDATE));
	}

	/**
	 * 更新操作
	 * 
	 * @param sql
	 * @param paramHashMap
	 * @return
	 */
	public UpdateState update(String sql, Map paramHashMap) {
		return executeUpdate(sql, JdbcInstrument.disposeSqlParamArgsForMap(sql, paramHashMap),
				new Denotation(DEFAULT_UPDATE));
	}

	/**
	 * 更新执行方法
	 * 
	 * @param sql
	 * @param values
	 * @param denotation
	 * @return
	 */
	private UpdateState executeUpdate(String sql, Object[] values, Denotation denotation)
			throws DataAccessException {

		// 获取事务操作状态
		TransactionState state = (TransactionState) transactionState.get();
		// 是否为事务模式
		boolean inTransactionMode = state != null;
		// Mode detection and connection choice mirror query: a bound TransactionState means
		// transaction mode, otherwise the shared connection is used, or a private one is opened.
		log.debug("当前update模式 ： " + (inTransactionMode ? "[Transaction]" : "[AutoCommit]"));
		// 1.SQL判断处理
		if (StringUtil.isStringNull(sql)) {
			throw new IllegalArgumentException("sql语句为空");
		}

		Connection cn = null;
		boolean shareConnection = false;
		// 非事务模式
		if (!inTransactionMode) {
			// 获取共享连接
			cn = (Connection) sharedConnection.get();
			if (cn == null) {
				log.info("当前更新操作所使用连接非线程共享");
				cn = openConnection();
			} else {
				shareConnection = true;
				log.info("当前更新操作将使用线程共享连接");
			}
		}

		// 去掉两边的空格
		sql = sql.trim();

		// 2.记录SQL及其参数信息
		if (logSql) {
			log.info("[SYSTEM MSSQLPersistenceEngine 执行更新SQL]" + sql);
		}
		StringBuffer sb = new StringBuffer("(");
		if (values != null) {
			for (int i = 0; i < values.length; ++i) {
				if (values[i] != null) {
					// A value whose string form is longer than 30 characters is logged as
					// StringUtil.subString(value, 0, 30) followed by "...". Nulls are logged as
					// null.
					if (values[i].toString().length() > 30) {
						sb.append(StringUtil.subString(values[i].toString(), 0, 30));
						sb.append("...");
					} else {
						sb.append(values[i]);
					}
				} else {
					sb.append(values[i]);
				}
				sb.append(", ");
			}
		}
		sb.append(")");
		if (logSql) {
			log.info("[参数]" + sb.toString());
		}
		// 3.SQL更新准备

		UpdateState updateState = new UpdateState();
		PreparedStatement ps = null;
		try {
			// 如果为事务模式
			if (inTransactionMode) {

				// Batch mode, set by startBatch, only queues work: parameters are bound and
				// addBatch is called. The returned UpdateState carries no row count or key,
				// because nothing runs until executeBatch.
				if (state.isBatchUpdateMode()) {
					// 搜寻PreparedStatement
					ps = (PreparedStatement) state.getBatchModeStmt().get(sql);
					// One PreparedStatement per distinct trimmed SQL collects all batched rows for
					// that SQL. The denotation is not consulted on this path, so inserts queued in
					// batch mode are prepared without the key flag.
					if (ps == null) {
						if (logSql) {
							log.info("当前将注册一个新的batch, [SQL] : " + sql);
						}
						ps = getTransactionConnection().prepareStatement(sql);
						// 放入缓存中
						state.getBatchModeStmt().put(sql, ps);
					}

					// 4.绑定SQL参数
					if (values != null) {
						for (int i = 0; i < values.length; ++i) {
							JdbcInstrument.setPreparedStatementParameterValue(ps, i + 1, values[i]);
						}
					}

					// add批
					ps.addBatch();
					log.info("[批处理更新模式] ... 加入到Batch ...");
				} else {
					// 普通的事务处理
					// 检测是否能够实现返回Key
					if (denotation.getDenotation().equals(RETURN_GENERATED_KEYS)) {
						log.info("进入返回key更新模式");
						// 搜寻PreparedStatement

						if (state.getTransactionKeyModeStmt() == null) {
							// beginTransaction creates only the plain statement map, so the
							// key-mode map is created on first use.
							state.setTransactionKeyModeStmt(new HashMap());
						}

						ps = (PreparedStatement) state.getTransactionKeyModeStmt().get(
								sql);
						// Key-mode statements are cached apart from plain ones because they are
						// prepared with GENERATED_KEYS_FLAG. The same SQL run once as an insert
						// and once as an update gets two statements.
						if (ps == null) {
							log.info("当前将注册一个新的Key模式数据更新Statement, [SQL] : " + sql);
							ps = getTransactionConnection().prepareStatement(sql,
									GENERATED_KEYS_FLAG);
							// 放入缓存中
							state.getTransactionKeyModeStmt().put(sql, ps);
						}
					} else {
						ps = (PreparedStatement) state.getTransactionModeStmt().get(sql);
						if (ps == null) {
							log.info("当前将注册一个新的数据更新Statement, [SQL] : " + sql);
							ps = getTransactionConnection().prepareStatement(sql);
							// 放入缓存中
							state.getTransactionModeStmt().put(sql, ps);
						}
					}

					// 4.绑定SQL参数
					if (values != null) {
						for (int i = 0; i < values.length; ++i) {
							JdbcInstrument.setPreparedStatementParameterValue(ps, i + 1, values[i]);
						}
					}
					// 5.执行更新操作
					if (denotation.getDenotation().equals(RETURN_GENERATED_KEYS)) {
						updateState.setRow(ps.executeUpdate());
						// Only the first generated key is read, as a long from column 1. When the
						// driver returns no key row, UpdateState's key stays unset.
						ResultSet rs = ps.getGeneratedKeys();
						if (rs.next()) {
							updateState.setKey(rs.getLong(1));
						}
					} else {
						updateState.setRow(ps.executeUpdate());
					}
				}
			} else {
				// 非事务模式
				if (cn == null) {
					log.error("当前UPDATE操作无法处当前系统环境获取连接");
					throw new CannotGetConnectionException("当前查询操作无法处当前系统环境获取连接");
				}
				// 4.创建执行PreparedStatement
				// 检测是否能够实现返回Key
				if (denotation.getDenotation().equals(RETURN_GENERATED_KEYS)) {
					// Outside a transaction the key flag is chosen when the statement is prepared,
					// and the statement is closed in finally either way.
					ps = cn.prepareStatement(sql, GENERATED_KEYS_FLAG);
				} else {
					ps = cn.prepareStatement(sql);
				}
				// 绑定SQL参数
				if (values != null) {
					for (int i = 0; i < values.length; ++i) {
						JdbcInstrument.setPreparedStatementParameterValue(ps, i + 1, values[i]);
					}
				}
				// 5.执行更新操作
				if (denotation.getDenotation().equals(RETURN_GENERATED_KEYS)) {
					updateState.setRow(ps.executeUpdate());
					ResultSet rs = ps.getGeneratedKeys();
					if (rs.next()) {
						updateState.setKey(rs.getLong(1));
					}
				} else {
					updateState.setRow(ps.executeUpdate());
				}
			}
		} catch (Exception e) {
			// 非事务模式下对Connection对象的处理
			if (!inTransactionMode && !shareConnection) {
				// 关闭Connection对象
				JdbcInstrument.closeConnection(cn);
				cn = null;// 帮助GC
				log.info("<异常处理> 释放Connection资源成功");
			} else if (inTransactionMode) {
				// Marks the transaction unfinished so endTransaction rolls it back. Unlike query,
				// the failing statement stays in its cache and is closed when the transaction's
				// maps are closed.
				state.setTransactionOver(false);
			}
			// 记录异常
			if (e instanceof SQLException) {
				SQLException sqlException = (SQLException) e;
				log.error("SQL State : " + sqlException.getSQLState());
				log.error("SQL ErrorCode : " + sqlException.getErrorCode());
				log.error("SQL异常 : ", e);
			}

			if (e instanceof DataAccessException) {
				throw (DataAccessException) e;
			} else {
				throw new DataAccessException("Exception : ", e);
			}
		} finally {
			// 释放资源
			if ((!shareConnection)) {
				if (!inTransactionMode) {// 非事务状态
					// 释放非事务状态中的Statement
					JdbcInstrument.closeStatement(ps);
					JdbcInstrument.closeConnection(cn);
					log.info("<普通模式> 关闭所有JDBC资源");
				} else {
					// 事务模式下的Statement不在此释放
				}
			} else {
				// 以共享连接模式
				JdbcInstrument.closeStatement(ps);
			}
		}
		return updateState;
	}

	/********************************************************
	 *  事务操作
	 ********************************************************/
	/**
	 * 启动事务处理
	 */
	public void beginTransaction() {
		// 如果当前线程已存在共享Connection,则启动事务会失败
		Connection con = (Connection) sharedConnection.get();
		// A shared connection on the thread is closed and unbound before failing, so after this
		// throw the thread holds neither a shared nor a transaction connection.
		if (con != null) {
			JdbcInstrument.closeConnection(con);
			sharedConnection.set(null);
			throw new DataAccessException("事务启动失败错误,当前线程已存在共享连接并处于自动提交模式");
		}
		// 向ThreadLocal容器设定Connection对象
		Connection connection = (Connection) transactionConnection.get();
		try {
			// A second begin on a thread that still holds a transaction connection closes that
			// connection and drops its state before failing, so the outer transaction is gone as
			// well.
			if (connection != null) {
				// 当前dataSource状态已经处于事务模式中,事务被嵌套了
				// 关闭当前事务状态的Connection
				boolean isClosed = JdbcInstrument.closeConnection(connection);
				if (isClosed) {
					connection = null; // 优先帮助GC
				}
				// 清理事务状态线程资源
				transactionConnection.set(null);
				transactionState.set(null);
				// This throw is caught by the catch below, which clears the ThreadLocals again and
				// rethrows it unchanged if it is a DataAccessException, otherwise wrapped.
				throw new NestedTransactionException(
						"事务启动错误，发生了事务嵌套,此原因由重复启动事务或线程中某次事务状态对象没有被清理");
			}

			if (null == dataSource) {
				throw new CannotGetConnectionException("数据源不存在,数据源或许没有正常初始化或已经失效");
			}

			// 获取新的事务Connection
			connection = dataSource.getConnection();
			// Autocommit is turned off for the transaction. commit and endTransaction switch it
			// back on before closing the connection.
			connection.setAutoCommit(false);
			transactionConnection.set(connection);

			// 发起一个新的事务状态
			TransactionState state = new TransactionState();
			// Only the plain statement map is created here. The key-mode and batch maps are made
			// on demand.
			state.setTransactionModeStmt(new HashMap());
			// 向ThreadLocal容器设定事务状态
			transactionState.set(state);
			log.info("事务状态 [ --- 成功开启 --- ]");
		} catch (final Exception e) {
			// 关闭当前连接
			if (JdbcInstrument.closeConnection(connection)) {
				// 发生了异常，置为null帮助GC
				connection = null;
			}
			// 清理事务状态线程资源
			transactionConnection.set(null);
			transactionState.set(null);

			if (e instanceof SQLException) {
				SQLException sqlException = (SQLException) e;
				log.error("SQL State : " + sqlException.getSQLState());
				log.error("SQL ErrorCode : " + sqlException.getErrorCode());
				log.error("SQL异常 : ", e);
			}
			// Failures that are not DataAccessException, such as a SQLException from getConnection
			// or setAutoCommit, become OpenTransactionAndRegisterErrorException.
			if (e instanceof DataAccessException) {
				throw (DataAccessException) e;
			} else {
				throw new OpenTransactionAndRegisterErrorException("事务开启动作失败 : ", e);
			}
		}
	}

	/**
	 * 进行事务提交处理
	 * 
	 * @throws DataAccessException
	 */
	public void commit() throws DataAccessException {
		// 根据事务管理线程获取Connection对象
		Connection connection = getTransactionConnection();
		// Both lookups throw when no transaction is bound, so a commit outside beginTransaction
		// fails before any JDBC call.
		TransactionState state = getTransactionState();
		try {
			// Statements are closed only after the commit succeeds. If commit throws, the maps and
			// the connection remain for endTransaction.
			connection.commit();

			// 关闭STMT资源
			Map pss = state.getTransactionModeStmt();
			if (pss != null) {
				closeStatements(pss);

				// 清除置为空
				state.setTransactionModeStmt(null);
			}

			Map keyPss = state.getTransactionKeyModeStmt();
			if (keyPss != null) {
				closeStatements(keyPss);
				// 清除置为空
				state.setTransactionKeyModeStmt(null);
			}

			Map btPss = state.getBatchModeStmt();
			if (btPss != null) {
				closeStatements(btPss);
				// 清除置为空
				state.setBatchModeStmt(null);
			}

			// 恢复自动提交
			restoreAutoCommit(connection);
			JdbcInstrument.closeConnection(connection);
			log.info("[commit] ：数据库资源释放......");

			// 释放事务的JDBC资源Connection
			transactionConnection.set(null); // 设置为null的目的：帮助垃圾回收
			// 释放事务的JDBC资源事务状态标识
			transactionState.set(null); // 设置为null的目的：帮助垃圾回收

			// On success both ThreadLocals are cleared, so a following endTransaction finds no
			// state and nothing to roll back.
			log.info("事务状态 [ --- 提交 --- ]");

		} catch (final Exception e) {
			// 提交时发现异常
			state.setTransactionOver(false);
			// The state stays bound on failure with exceptionOccur set, so endTransaction rolls
			// back and releases the connection and statements.
			state.setExceptionOccur(true);

			if (e instanceof SQLException) {
				SQLException sqlException = (SQLException) e;
				log.error("SQL State : " + sqlException.getSQLState());
				log.error("SQL ErrorCode : " + sqlException.getErrorCode());
				log.error("SQL异常 : ", e);
			}
			if (e instanceof DataAccessException) {
				throw (DataAccessException) e;
			} else {
				throw new DataAccessException("Exception : ", e);
			}

		}

	}

	/**
	 * 进行事务回滚操作
	 * 
	 * @throws DataAccessException
	 */
	public void rollback() throws DataAccessException {
		log.info("事务状态 [ --- 开始回滚 --- ]");
		// 根据事务管理线程获取Connection对象
		Connection connection = getTransactionConnection();
		try {
			connection.rollback();
			log.debug("回滚成功......");
		} catch (final Exception e) {

			if (e instanceof SQLException) {
				SQLException sqlException = (SQLException) e;
				log.error("SQL State : " + sqlException.getSQLState());
				log.error("SQL ErrorCode : " + sqlException.getErrorCode());
				log.error("SQL异常 : ", e);
			}
			// A failed rollback is rethrown, but finally still closes the statements and the
			// connection and unbinds the transaction. Unlike commit, autocommit is not switched
			// back here.
			throw new DataAccessException("Exception : ", e);
		} finally {
			// 清理事务中的Statement对象
			closeTransactionStatements();
			// 关闭Connection对象
			JdbcInstrument.closeConnection(connection);
			connection = null; // 这个地方设置为null的目的在于通知GC，帮助其尽早判断回收
			// 从容器释放指定的Connection
			transactionConnection.set(null);
			transactionState.set(null);
		}
	}

	/**
	 * 设定是否只读
	 * 
	 * @param readOnly
	 */
	public void setReadOnly(boolean readOnly) {
		// Works on the transaction connection only, so it needs a prior beginTransaction.
		Connection conn = getTransactionConnection();
		boolean closed = false;
		try {
			conn.setReadOnly(readOnly);
		} catch (SQLException e) {
			// 防止资源泄露
			closed = JdbcInstrument.closeConnection(conn);
			transactionConnection.set(null);
			transactionState.set(null);
			if (closed) {
				conn = null;// 帮助GC
			}
			throw new DataAccessException(e);
		} catch (Exception e) {
			// 防止资源泄露
			closed = JdbcInstrument.closeConnection(conn);
			transactionConnection.set(null);
			transactionState.set(null);
			if (closed) {
				conn = null;// 帮助GC
			}
			throw new DataAccessException("未知异常", e);
		} finally {
			// 关闭Connection资源
			if (closed) {
				JdbcInstrument.closeConnection(conn);
			}
		}
	}

	/**
	 * 事务回滚操作
	 * 
	 * @param transactionName
	 */
	public void rollbackTransaction(String transactionName) throws DataAccessException {
		// The connection is closed and unbound on every path, the transaction's statements are
		// closed and transactionState is cleared.
		Connection conn = getTransactionConnection();
		try {
			// transactionName is not read. The method uses the thread's transaction connection.
			conn.rollback();
			JdbcInstrument.closeConnection(conn);
			transactionConnection.set(null);
		} catch (SQLException e) {
			JdbcInstrument.closeConnection(conn);
			transactionConnection.set(null);
			throw new DataAccessException(e);
		} catch (Exception e) {
			JdbcInstrument.closeConnection(conn);
			transactionConnection.set(null);
			throw new DataAccessException("未知异常", e);
		} finally {
			JdbcInstrument.closeConnection(conn);
			closeTransactionStatements();
			transactionState.set(null);
		}

	}

	/**
	 * 实现在事务管理Bean中关闭Connection对象和回滚事务
	 */
	public void endTransaction() {

		log.info("[End Transaction] : 获取线程资源");
		// Reads both ThreadLocals directly instead of through the throwing getters, so it can run
		// in a finally after a commit, after a failed begin, or with no transaction at all.
		Connection connection = (Connection) transactionConnection.get();
		TransactionState state = (TransactionState) transactionState.get();
		Exception ex = null;
		if (state != null) {
			log.info("isCommitExceptionOccur : " + state.isExceptionOccur()
					+ ", isTransactionOver : " + state.isTransactionOver());
			// transactionOver starts false and nothing in this class sets it true, so any state
			// still bound here is rolled back. After a successful commit the state is already
			// gone.
			if (!state.isTransactionOver() || state.isExceptionOccur()) {// 做回滚操作
				try {
					if (connection == null) {
						throw new CannotGetConnectionException("Connection对象不存在，无法执行回滚操作！");
					}
					connection.rollback();
					log.info("[End Transaction] : Rollback......");
				} catch (Exception e) {
					// The rollback error is held in ex so that statements and the connection are
					// still released before it is thrown at the end.
					ex = e;
				}
			}
			log.info("[End Transaction] ：数据库资源最终释放 #### 开始 ####");
			Map pss = state.getTransactionModeStmt();

			if (pss != null) {
				closeStatements(pss);
				log.info("[End Transaction] ：一般事务资源释放......");
			}

			Map keyPss = state.getTransactionKeyModeStmt();
			if (keyPss != null) {
				closeStatements(keyPss);
				log.info("[End Transaction] ：Key模式事务资源释放......");
			}

			Map btPss = state.getBatchModeStmt();
			if (btPss != null) {
				closeStatements(btPss);
				log.info("[End Transaction] ：批处理资源释放......");
			}

			transactionState.set(null);
			log.info("[End Transaction] ：线程资源释放......");
		}

		// Runs whether or not a state was found, so a connection still bound without state is also
		// restored and closed.
		restoreAutoCommit(connection);
		JdbcInstrument.closeConnection(connection);
		// close Connection对象
		if (connection != null) {
			transactionConnection.set(null);
			log.info("[End Transaction] ：connection资源释放......");
		}
		// A deferred rollback failure is rethrown only after every release step. A
		// DataAccessException is rethrown as is, and anything else is wrapped.
		if (ex != null) {
			if (ex instanceof SQLException) {
				SQLException sqlException = (SQLException) ex;
				log.error("SQL State : " + sqlException.getSQLState());
				log.error("SQL ErrorCode : " + sqlException.getErrorCode());
				log.error("SQL异常 : ", ex);
			}
			if (ex instanceof DataAccessException) {
				throw (DataAccessException) ex;
			} else {
				throw new DataAccessException("Exception : ", ex);
			}

		}
		log.info("[End Transaction] ：数据库资源释放完成 #### 结束 ####");
	}

	/********************************************************
	 *  批处理（JDBC底层的提升）
	 ********************************************************/
	/**
	 * 开启批处理,类似开启事务
	 * 
	 * @throws DataAccessException
	 */
	public void startBatch() {
		// 对于同一个SQL,只需注册一次PreparedStatement实现Batch
		TransactionState state = getTransactionState();
		// Needs a bound transaction, because getTransactionState throws otherwise. While batch
		// mode is on, executeUpdate queues work instead of running it, while query still runs
		// immediately.
		state.setBatchUpdateMode(true);// 进入批处理模式
		// Replaces any earlier batch map with an empty one.
		state.setBatchModeStmt(new HashMap());

		log.info("[批处理更新模式]  ...开始...");
	}

	/**
	 * 执行批处理,并读取
	 * 
	 * @throws DataAccessException
	 */
	public List executeBatch() {
		List executeResult = null;
		TransactionState state = getTransactionState();
		Map batchStmts = state.getBatchModeStmt();

		try {
			// With no batch map the result is null rather than an empty list, for example when
			// startBatch was not called in this transaction.
			if (batchStmts != null) {
				executeResult = new ArrayList();
				// The batch map is a HashMap, so the int[] update-count arrays follow its
				// iteration order, not the order in which each SQL was first batched.
				Iterator i = batchStmts.values().iterator();
				while (i.hasNext()) {
					PreparedStatement p = (PreparedStatement) i.next();
					System.out.println("########################");
					int[] batchResults = p.executeBatch();
					executeResult.add(batchResults);
					// clearBatch empties each statement's queue, so the statements stay cached for
					// reuse until commit or endTransaction closes them.
					p.clearBatch();
				}

			}
		} catch (Exception e) {

			// 事务没能顺利执行
			if (state != null) {
				// state is never null here, because getTransactionState would already have thrown.
				// Marking the transaction unfinished makes endTransaction roll it back.
				state.setTransactionOver(false);
			}

			// 遍历关闭Statement
			if (batchStmts != null) {
				// The statements are closed but left in the map, and commit or endTransaction
				// closes them again later.
				Iterator i = batchStmts.values().iterator();
				while (i.hasNext()) {
					PreparedStatement p = (PreparedStatement) i.next();
					JdbcInstrument.closeStatement(p);
				}
			}

			if (e instanceof SQLException) {
				SQLException sqlException = (SQLException) e;
				log.error("SQL State : " + sqlException.getSQLState());
				log.error("SQL ErrorCode : " + sqlException.getErrorCode());
				log.error("SQL异常 : ", e);
			}

			if (e instanceof DataAccessException) {
				throw (DataAccessException) e;
			} else {
				// Batch mode is switched off only on this wrapped path and on success. A
				// DataAccessException rethrown above leaves it on.
				state.setBatchUpdateMode(false);// 退出批处理模式
				throw new DataAccessException("executeBatch exception : ", e);
			}

		}

		state.setBatchUpdateMode(false);// 退出批处理模式
		log.info("[批处理更新模式]  ...执行完毕...");
		return executeResult;
	}

	/********************************************************
	 *  共享JDBC数据库连接操作
	 ********************************************************/
	/**
	 * 共享一个连接给当前线程
	 * 
	 * @throws DataAccessException
	 */
	public void shareConnection() throws DataAccessException {
		// 共享Connection的启用前提是保证当前没有处于事务状态
		boolean closed = false;
		// Sharing is refused inside a transaction, and the transaction is rolled back and dropped
		// from the thread before the throw.
		if (transactionState.get() != null) {
			this.rollback();
			transactionState.set(null);
			transactionConnection.set(null);
			throw new DataAccessException("当前线程已存在数据库事务操作状态，共享Connection对象失败。");
		}

		Connection sharedConn = (Connection) sharedConnection.get();
		// An existing shared connection counts as an error: it is closed and unbound, then the
		// call fails. Calling twice therefore leaves the thread with no shared connection.
		if (sharedConn != null) {
			closed = JdbcInstrument.closeConnection(sharedConn);
			sharedConnection.set(null);
			if (closed) {
				sharedConn = null;
			}
			throw new DataAccessException("当前线程已存在未知Connection,共享失败。");
		}
		Connection connection = openConnection();
		// From here until endShareConnection, query and executeUpdate on this thread reuse this
		// connection and leave it open, and beginTransaction refuses to start.
		sharedConnection.set(connection);

		log.info("共享数据库连接模式 [开始]");
	}

	/**
	 * 结束当前线程上持有的共享连接
	 * 
	 * @throws DataAccessException
	 */
	public void endShareConnection() throws DataAccessException {
		boolean closed = false;
		Connection connection = (Connection) sharedConnection.get();
		// Fails when nothing is shared, so each call must pair with one successful
		// shareConnection.
		if (connection == null) {
			throw new DataAccessException("当前线程没有共享连接或共享Connection丢失");
		}
		closed = JdbcInstrument.closeConnection(connection);
		sharedConnection.set(null);
		if (closed) {
			connection = null;
		}
		log.info("共享数据库连接模式 [结束]");
	}

	/********************************************************
	 *  逻辑支持操作
	 ********************************************************/
	/**
	 * 根据指定实体名获取其与之对应的EntitySqlBridge,以使用缓存提高程序效率
	 * 
	 * @param clazz
	 * @return
	 */
	public static EntitySqlBridge getEntitySql(Class clazz) {
		if (clazz == null) {
			throw new NullPointerException("必须指定实体类型信息");
		}

		// Keyed by class name, so two classes with the same name from different class loaders
		// share one entry.
		EntitySqlBridge sql = (EntitySqlBridge) ENTITY_SQL_CACHE.get(clazz.getName());
		// The check and the put are separate steps. Threads that miss the cache at the same time
		// may each build a bridge from ObjectUtility.buildObject(clazz), and the last put is the
		// one kept.
		if (sql == null) {
			try {
				sql = new EntitySqlBridge(ObjectUtility.buildObject(clazz));
				ENTITY_SQL_CACHE.put(clazz.getName(), sql);
			} catch (Exception e) {
				// Any failure while building is wrapped in DataAccessException and nothing is
				// cached, so the next call tries again.
				log.error(e);
				throw new DataAccessException(e);
			}
		}
		return sql;
	}

	/**
	 * 调用此方法获取当前线程上绑定的Connection对象,如果失败则抛出异常
	 * 
	 * @return 返回一个有效的Connection对象或将抛出异常
	 * @throws DataAccessException
	 */
	private Connection getTransactionConnection() throws DataAccessException {
		// 从当前事务管理线程中获取Connection对象
		Connection connection = (Connection) transactionConnection.get();
		// Used by every transactional path. A missing connection means beginTransaction was not
		// called or the transaction was already released.
		if (connection == null) {
			log.error("当前更新操作无法从当前系统环境获取连接");
			throw new CannotGetConnectionException("事务关联的Connetion对象不存在或被关闭");
		}
		return connection;
	}

	/**
	 * 从当前线程获取对应的事务状态操作
	 * 
	 * @return 若不存在则抛出异常
	 */
	private TransactionState getTransactionState() {
		// 从当前事务管理线程中获取事务状态对象
		TransactionState state = (TransactionState) transactionState.get();
		// Throwing here is what makes commit, startBatch and executeBatch require an open
		// transaction.
		if (state == null) {
			throw new DataAccessException("事务状态不存在被关闭");
		}
		return state;
	}

	/**
	 * 为插入操作获取针对Pojo实例对象有效的SQL参数值
	 * 
	 * @param obj
	 *            实例对象
	 * @param size
	 *            参数个数
	 * @return 获取SQL插入参数
	 */
	private Object[] getInsertParams(Object obj, int size) {
		// size must equal the number of values the loop writes. In ASSIGNED mode every field is
		// written; otherwise every field except the identification field is.
		Object[] params = new Object[size];
		int count = 0;
		EntitySqlBridge entitySql = getEntitySql(obj.getClass());
		for (Iterator it = entitySql.getFieldNameIterator(); it.hasNext();) {
			String name = (String) it.next();
			Field field = entitySql.getPojoSqlField(name);
			log.debug("IdMode : " + entitySql.getIdMode() + " : fieldName : " + name);
			// IdMode为ASSIGNED时主键字段也作为插入参数
			if (EntitySqlBridge.ASSIGNED == entitySql.getIdMode()) {
				params[count++] = ObjectUtility.getPrivateFieldValue(field, obj);
			} else {

				if (!entitySql.getIdentification().equals(name)) {
					params[count++] = ObjectUtility.getPrivateFieldValue(field, obj);
				}
			}
		}
		return params;
	}

	/**
	 * 为更新操作获取针对Pojo实例对象有效的SQL参数值,主键值放在最后
	 * 
	 * @param obj
	 *            实例对象
	 * @param size
	 *            参数个数
	 * @return 获取SQL更新参数
	 */
	private Object[] getUpdateParams(Object obj, int size) {
		Object[] params = new Object[size];
		int count = 0;
		EntitySqlBridge entitySql = getEntitySql(obj.getClass());
		for (Iterator it = entitySql.getFieldNameIterator(); it.hasNext();) {
			String name = (String) it.next();
			Field field = entitySql.getPojoSqlField(name);
			// The id value goes into the last slot, and the other fields fill from index 0 in
			// iterator order. For example, fields id, name, age with size 3 give [name, age, id],
			// matching update SQL whose id placeholder comes last.
			if (entitySql.getIdentification().equals(name)) {
				params[size - 1] = ObjectUtility.getPrivateFieldValue(field, obj);
			} else {
				params[count++] = ObjectUtility.getPrivateFieldValue(field, obj);
			}

		}
		return params;
	}

	/**
	 * 获取Pojo对象的唯一标识值
	 * 
	 * @param obj
	 * @return
	 */
	private Object getIdValue(Object obj) {
		EntitySqlBridge entitySql = getEntitySql(obj.getClass());
		// Reads the identification field through the cached bridge's field lookup rather than
		// through a method on the object.
		return ObjectUtility.getPrivateFieldValue(entitySql.getPojoSqlField(entitySql
				.getIdentification()), obj);
	}

	// 将Connecion恢复到自动提交模式
	private void restoreAutoCommit(Connection connection) {
		if (connection != null) {
			try {
				// Skips closed connections. SQL errors are only logged, so commit and
				// endTransaction carry on to the close.
				if (!connection.isClosed()) {
					connection.setAutoCommit(true);
				}
				log.debug("设定为自动提交模式");
			} catch (final SQLException e) {
				log.error("SQL State : " + e.getSQLState());
				log.error("SQL ErrorCode : " + e.getErrorCode());
				log.error("SQL异常 : ", e);
			}
		}
	}

	/**
	 * 关闭资源
	 * 
	 * @param fields
	 */
	private void closeStatements(Map fields) {
		Iterator it = fields.values().iterator();
		while (it.hasNext()) {
			PreparedStatement ps = (PreparedStatement) it.next();
			// 关闭JDBC资源
			JdbcInstrument.closeStatement(ps);
		}
		// The maps are left as they are, and callers null or drop them afterwards. The log line
		// reads commit, but rollback and endTransaction also come through here.
		log.info("[commit] ：TX STMT 资源释放......");
	}

	/**
	 * Closes the plain, key-mode and batch statements of this thread's transaction, as both
	 * rollbacks do. Without a transaction state nothing happens.
	 */
	private void closeTransactionStatements() {
		TransactionState state = (TransactionState) transactionState.get();
		if (state != null) {
			if (state.getTransactionModeStmt() != null)
				closeStatements(state.getTransactionModeStmt());
			if (state.getTransactionKeyModeStmt() != null)
				closeStatements(state.getTransactionKeyModeStmt());
			if (state.getBatchModeStmt() != null)
				closeStatements(state.getBatchModeStmt());
		}
	}

	/********************************************************
	 * 事务状态类,用来记录事务相关信息
	 ********************************************************/
	private static final class TransactionState {

		/**
		 * Set only by a failed commit, and it forces endTransaction to roll back.
		 */
		private boolean exceptionOccur = false; // 记录事务操作是否发生过异常
		private boolean transactionOver = false;// 记录事务是否完成,有事务回滚情况时标识为没完成
		/**
		 * Set by startBatch and cleared by executeBatch. Only executeUpdate reads it, and query
		 * ignores it.
		 */
		private boolean batchUpdateMode = false; // 记录当前是否为批处理更新模式
		/**
		 * Keyed by trimmed SQL text. startBatch replaces it and commit sets it to null.
		 */
		private Map batchModeStmt = null; // 适用批处理的PreparedStatement对象
		/**
		 * Created by beginTransaction and shared by query and executeUpdate's plain path. commit
		 * sets it to null.
		 */
		private Map transactionModeStmt = null; // 用于显式管理事务的预编译PreparedStatement
		/**
		 * Statements prepared with GENERATED_KEYS_FLAG, keyed by trimmed SQL. executeUpdate
		 * creates the map lazily.
		 */
		private Map transactionKeyModeStmt = null;

		/**
		 * @return 当前事务处理中是否发生过异常
		 */
		public boolean isExceptionOccur() {
			return this.exceptionOccur;
		}

		/**
		 * 设定当前事务处理中是否发生过异常
		 * 
		 * @param oc
		 */
		public void setExceptionOccur(boolean oc) {
			this.exceptionOccur = oc;
		}

		/**
		 * @return 事务是否完成,有事务回滚情况时标识为没完成
		 */
		public boolean isTransactionOver() {
			return this.transactionOver;
		}

		/**
		 * 设定事务是否完成,有事务回滚情况时标识为没完成
		 * 
		 * @param oc
		 */
		public void setTransactionOver(boolean oc) {
			this.transactionOver = oc;
		}

		/**
		 * @return 当前事务模式是否为批处理模式
		 */
		public boolean isBatchUpdateMode() {
			return batchUpdateMode;
		}

		public void setBatchUpdateMode(boolean bm) {
			batchUpdateMode = bm;
		}

		/**
		 * @return 获取保存批处理的PreparedStatement对象
		 */
		public Map getBatchModeStmt() {
			return this.batchModeStmt;
		}

		/**
		 * 设定保存批处理的PreparedStatement对象
		 */
		public void setBatchModeStmt(Map bis) {
			this.batchModeStmt = bis;
		}

		/**
		 * 获取在事务模式下运行的预编译过的PreparedStatement
		 */
		public Map getTransactionModeStmt() {
			return this.transactionModeStmt;
		}

		/**
		 * 设定在事务模式下运行的预编译过的PreparedStatement
		 */
		public void setTransactionModeStmt(Map tms) {
			this.transactionModeStmt = tms;
		}

		public Map getTransactionKeyModeStmt() {
			return this.transactionKeyModeStmt;
		}

		/**
		 * 设定在返回Key模式下运行的预编译过的PreparedStatement
		 */
		public void setTransactionKeyModeStmt(Map tms) {
			this.transactionKeyModeStmt = tms;
		}

	}

}
