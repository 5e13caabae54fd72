/*
 * Runs SQL through JDBC PreparedStatements and maps rows. Each call picks its connection from
 * static ThreadLocals that every engine instance on a thread shares: first a transaction
 * registered by beginTransaction, then a connection registered by shareConnection, otherwise a
 * fresh connection that the call closes itself. In a transaction, statements are cached by trimmed
 * SQL text in the thread's TransactionState and stay open until commit, rollback or endTransaction
 * closes them. The expected order is beginTransaction, then queries and updates (optionally
 * between startBatch and executeBatch), then commit or rollback, then endTransaction. Entity CRUD
 * SQL comes from EntitySqlBridge objects cached statically by class name.
 */
package cn.com.briberix.framework.persistence.core;

import cn.com.briberix.framework.behavior.Denotation;
import cn.com.briberix.framework.persistence.core.support.EntitySqlBridge;
import cn.com.briberix.framework.persistence.core.support.MapValueCallback;
import cn.com.briberix.framework.persistence.core.support.UpdateState;
import cn.com.briberix.framework.persistence.core.support.transform.BeanValueRowTransform;
import cn.com.briberix.framework.persistence.core.support.transform.EntityForGetTransform;
import cn.com.briberix.framework.persistence.core.support.transform.MapValueRowTransform;
import cn.com.briberix.framework.persistence.core.support.transform.SingleObjectRowTransform;
import cn.com.briberix.framework.persistence.exception.CannotGetConnectionException;
import cn.com.briberix.framework.persistence.exception.DataAccessException;
import cn.com.briberix.framework.persistence.exception.NestedTransactionException;
import cn.com.briberix.framework.persistence.exception.NotSingleRowException;
import cn.com.briberix.framework.persistence.exception.OpenTransactionAndRegisterErrorException;
import cn.com.briberix.framework.util.ObjectUtility;
import cn.com.briberix.framework.util.StringUtil;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * 持久化操作的核心引擎入口,所有操作将通过方法query/doUpdate完成 query : 执行所有基于JDBC ResutSet返回的操作 doUpdate :
 * 执行所有数据库更新操作 当前统一使用PrepareStatement执行方式
 */
public final class PersistenceEngine {

	private static final Logger logger = Logger.getLogger(PersistenceEngine.class);

	//SQL输出
	private boolean printSql = true;

	//设定返回生成的JDBC_KEY标记
	private static final int GENERATED_KEYS_FLAG = Statement.RETURN_GENERATED_KEYS;

	//返回keys的更新方式
	private static final String RETURN_KEYS_DENOTATION = "return_generated_keys";

	//默认更新方式
	private static final String DEFAULT_UPDATE_DENOTATION = "jdbc_default_update";

	//Pojo对象 --> Entity 解析结构的缓存
	private static final Map entitySqlCache = new ConcurrentHashMap();

	//数据源
	private DataSource dataSource;

	//事务模式下线程资源 Connection
	private static final ThreadLocal transactionConnections = new ThreadLocal();

	//共享模式下的线程资源 Connection
	private static final ThreadLocal shareConnections = new ThreadLocal();

	//只针对当前线程的事务状态 TransactionState
	private static final ThreadLocal transactionStates = new ThreadLocal();

	//-------------------------------------------------------- privte class
	private static final class TransactionState {

		/**
		 * Per-thread transaction bookkeeping. commit sets this flag to true when it fails, so a
		 * later endTransaction rolls back instead of leaving the work pending.
		 */
		private boolean exceptionOccur = false;

		/**
		 * endTransaction rolls back while this is false. Every setter call in this class passes
		 * false, so any state still registered when endTransaction runs is rolled back.
		 */
		private boolean transactionOver = false;

		//批量更新模式
		private boolean batchUpdateMode = false;

		//当前批量更新的Statement
		private Map batchModeStmt = null;

		//事务模式下SQL-STMT管理
		private Map transactionModeStmt = null;

		//事务中key执行方式的SQL-STMT管理
		private Map transactionKeyModeStmt = null;

		public boolean isExceptionOccur() {
			return exceptionOccur;
		}

		public void setExceptionOccur(boolean ifExceptionOccur) {
			this.exceptionOccur = ifExceptionOccur;
		}

		public boolean isTransactionOver() {
			return transactionOver;
		}

		public void setTransactionOver(boolean transactionOver) {
			this.transactionOver = transactionOver;
		}

		public boolean isBatchUpdateMode() {
			return batchUpdateMode;
		}

		public void setBatchUpdateMode(boolean batchUpdateMode) {
			this.batchUpdateMode = batchUpdateMode;
		}

		/**
		 * Created by startBatch. While batch mode is on, doUpdate stores one statement per trimmed
		 * SQL here and adds each call to that statement's batch.
		 */
		public Map getBatchModeStmt() {
			return batchModeStmt;
		}

		public void setBatchModeStmt(Map batchModeStmt) {
			this.batchModeStmt = batchModeStmt;
		}

		/**
		 * Created by beginTransaction. Read-only queries and plain updates share this map, keyed
		 * by trimmed SQL, so one SQL text reuses a single statement for the whole transaction.
		 */
		public Map getTransactionModeStmt() {
			return transactionModeStmt;
		}

		public void setTransactionModeStmt(Map transactionModeStmt) {
			this.transactionModeStmt = transactionModeStmt;
		}

		/**
		 * Created lazily by the first key-mode update in a transaction. It is kept apart from the
		 * plain map because these statements are prepared with RETURN_GENERATED_KEYS.
		 */
		public Map getTransactionKeyModeStmt() {
			return transactionKeyModeStmt;
		}

		public void setTransactionKeyModeStmt(Map transactionKeyModeStmt) {
			this.transactionKeyModeStmt = transactionKeyModeStmt;
		}
	}

	/**
	 * 默认构造,当前不装载任何数据源及其他属性
	 */
	public PersistenceEngine() {
	}

	/**
	 * 设定获取数据库Connection的数据源
	 * @param ds
	 */
	public PersistenceEngine(DataSource ds) {
		// Transaction, shared and per-call connections all come from this data source. The
		// ThreadLocals holding them are static, so they are not tied to this instance.
		this.dataSource = ds;
	}

	/**
	 * 设定数据源以及是否输出SQL
	 * @param ds
	 * @param printSql
	 */
	public PersistenceEngine(DataSource ds, boolean printSql) {
		this.dataSource = ds;
		this.printSql = printSql;
	}

	/**
	 * 设置数据库连接数据源
	 * @param ds
	 */
	public void setDataSource(DataSource ds) {
		this.dataSource = ds;
	}

	/**
	 * Connection控制权向框架外部开放
	 * <br>返回从数据源新开启的Connection
	 * @return 数据库连接Connection
	 */
	public Connection openConnection() {
		// The caller owns the returned connection and must close it. query and doUpdate do this in
		// their finally blocks when they opened it themselves.
		Connection conn = null;
		// Checked first, so a missing data source fails with CannotGetConnectionException rather
		// than a NullPointerException.
		if (null == this.dataSource) {
			throw new CannotGetConnectionException("数据源不存在");
		}
		try {
			conn = this.dataSource.getConnection();
			// A null from getConnection becomes an exception here, so callers of this method never
			// receive null.
			if (conn == null) {
				throw new CannotGetConnectionException("当前无法从当前系统环境获取连接");
			}
		} catch (SQLException se) {
			// The checked SQLException is logged and rethrown wrapped in the unchecked
			// DataAccessException.
			logger.error(se);
			throw new DataAccessException(se);
		}
		return conn;
	}

	/**
	 * [极端复杂繁琐的JDBC查询操作] <br>
	 * 根据行转换器参数RowTransform接口, <br>
	 * 使得通过查询某次返回ResultSet对象的结果集进行最大程度的开放，包括ResultSet, Row <br>
	 * 所有提供的扩展接口可以一定程度让使用者获取数据转换, <br>
	 * 以及最终结果的灵活构建且屏蔽异常处理与资源管理
	 * @param sql SQL语句,条件语句请使用'?'带位写法,框架会提取指定的值填充当前占位符
	 * @param param ? 附带参数,附加用于SQL语句中的查询值, 此处无参数则填写实际的null
	 * @param transform 结果行映射或转换器接口RowMapper/RowTransform
	 * @return 一个List集合包裹了构建产生的对象
	 * @throws DataAccessException
	 */
	public List query(String sql, Object[] param, RowTransform transform) throws DataAccessException {

		// Checked before any connection is opened, so a missing transform leaks nothing.
		if (transform == null)
			throw new DataAccessException("没有提供RowMapper");

		// A registered TransactionState puts this call in transaction mode. In that mode no
		// connection is opened here and any shared connection is ignored.
		TransactionState transactionState = (TransactionState)transactionStates.get();
		boolean transactionMode = transactionState != null;

		//标记位，表示当前查询方法申请的资源是否为[线程共享资源Thread Connection]还是[空闲控制线程连接池资源]
		boolean shareConnection = false;

		logger.debug("当前查询事务模式 ： " + (transactionMode ? "[Transaction]" : "[autoCommit]"));
		// This check also runs before a connection is opened, so a null or empty SQL string leaks
		// no resources.
		if (StringUtil.isStringNull(sql))
			throw new IllegalArgumentException("sql语句为空");
		Connection conn = null;
		List returnResult = null;
		if (!transactionMode) {
			//从线程共享资源获取连接,若不存在共享连接,则将从系统环境获取
			conn = (Connection)shareConnections.get();
			if (conn == null) {
				logger.debug("当前查询操作所使用连接非线程共享");
				// A freshly opened connection belongs to this call alone and is closed in the
				// finally block.
				conn = openConnection();
			} else {
				shareConnection = true;
				logger.debug("当前查询操作将使用线程共享连接");
			}
		}

		//重构操作
		long timeBegin = System.currentTimeMillis(), timeEnd = timeBegin;

		// The trimmed text is both the executed SQL and the statement cache key, so "select 1" and
		// " select 1 " share one cached statement.
		String sqlString = sql.trim();
		if (this.printSql)
			logger.info("[SYSTEM MySqlPersistenceEngine 执行查询SQL]" + sqlString);
		//参数信息------------------
		StringBuffer paramInfo = new StringBuffer("(");
		// Parameters are logged in full here, unlike doUpdate, which shortens long values. A null
		// array logs as "()".
		if (param != null) {
			for (int n = 0; n < param.length; n++) {
				paramInfo.append(param[n]).append(", ");
			}
		}
		paramInfo.append(")");
		if (this.printSql)
			logger.info("[参数]" + paramInfo.toString());

		returnResult = new ArrayList();
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		try {
			if (transactionMode) {
				//----------------
				//执行本方法的当前线程未获得已存在的共享资源，但当前存在事务状态,则进入事务模式
				//----------------
				statement = (PreparedStatement)(transactionState.getTransactionModeStmt().get(sqlString));
				// A cached statement keeps the parameter values from its previous use until they
				// are reset. Any placeholder that param does not cover therefore still holds the
				// earlier value.
				if (statement == null) {
					logger.info("当前将注册一个新的查询, [SQL] : " + sqlString);
					statement = this.getTransactionConnection().prepareStatement(sqlString);
					transactionState.getTransactionModeStmt().put(sqlString, statement);
				}

				if (param != null) {
					for (int i = 0; i < param.length; i++) {
						// JDBC parameter indexes start at 1, so param[0] binds the first '?' and
						// param[2] binds the third.
						JdbcInstrument.setPreparedStatementParameterValue(statement, i + 1, param[i]);
					}
				}
				timeBegin = System.currentTimeMillis();
				resultSet = statement.executeQuery();
				timeEnd = System.currentTimeMillis();
				// getRow gives the 1-based number of the current row, so the transform sees 1 for
				// the first row, 2 for the second, and so on.
				while (resultSet.next()) {
					returnResult.add(transform.convertRow(resultSet, resultSet.getRow()));
				}
				// Only the result set is closed. The statement stays in the transaction cache for
				// reuse.
				JdbcInstrument.closeResultSet(resultSet);
				resultSet = null;
				//--------------------
			} else {
				// 执行查询操作时，当前事务未启动或者被关闭
				if (conn == null) {
					logger.error("当前QUERY操作无法处当前系统环境获取连接");
					throw new CannotGetConnectionException("当前查询操作无法处当前系统环境获取连接");
				}

				// Outside a transaction each call prepares its own statement, and the finally
				// block closes it.
				statement = conn.prepareStatement(sqlString);
				if (param != null) {
					for (int i = 0; i < param.length; i++) {
						JdbcInstrument.setPreparedStatementParameterValue(statement, i + 1, param[i]);
					}
				}
				timeBegin = System.currentTimeMillis();
				resultSet = statement.executeQuery();
				timeEnd = System.currentTimeMillis();
				while (resultSet.next()) {
					returnResult.add(transform.convertRow(resultSet, resultSet.getRow()));
				}
				JdbcInstrument.closeResultSet(resultSet);
				resultSet = null;
			}
		} catch (Exception ex) {
			// Closing the statement here also applies in transaction mode, which is why the next
			// branch drops it from the cache.
			JdbcInstrument.closeResultSet(resultSet);
			JdbcInstrument.closeStatement(statement);
			// Only a connection this call opened is closed. A shared connection stays registered
			// for the thread.
			if (!transactionMode && !shareConnection) {
				JdbcInstrument.closeConnection(conn);
				conn = null;
			} else if (transactionMode) {
				// In a transaction the connection stays open. Because transactionOver stays false,
				// endTransaction will roll back. The closed statement leaves the cache.
				transactionState.getTransactionModeStmt().remove(sqlString);
				transactionState.setTransactionOver(false);
			}
			logger.debug("释放JDBC资源成功");
			//资源已释放，处理异常抛出
			if (ex instanceof SQLException) {
				// SQL state and vendor error code are logged before wrapping, because the wrapper
				// message does not carry them.
				SQLException se = (SQLException)ex;
				logger.error("SQL State : " + se.getSQLState());
				logger.error("SQL ErrorCode : " + se.getErrorCode());
				logger.error("SQL异常 : ", ex);
			}
			// DataAccessException subclasses, for example CannotGetConnectionException, pass
			// through unchanged. Every other exception is wrapped.
			if (ex instanceof DataAccessException)
				throw (DataAccessException)ex;
			throw new DataAccessException(" 查询发生Exception : ", ex);

		} finally {

			// On success resultSet is already null, so this matters only when the catch block did
			// not run to completion.
			JdbcInstrument.closeResultSet(resultSet);

			// Only a connection opened by this call is closed. A transaction's statement stays open
			// in its cache.
			if (!transactionMode)
				JdbcInstrument.closeStatement(statement);
			// Closing here runs on success too. The catch block nulls conn after its own close so
			// that it is not closed twice.
			if (!transactionMode && !shareConnection) {
				JdbcInstrument.closeConnection(conn);
				logger.info("当前查询操作后释放Connection资源");
			}
		}
		return returnResult;
	}

	public List query(String sql, RowTransform mapper) throws DataAccessException {
		// A null parameter array means no placeholders are bound.
		return query(sql, null, mapper);
	}

	/**
	 * 根据构值映射器Mapper获取单行的结果 <br>
	 * 若没有满足条件得数据则返回null,若返回多行则抛出NotSingleRowException
	 * @param sql 数据库SQL查询语句
	 * @param param 构建产生附加查询条件的参数, 若没有就直接填null
	 * @param mapper 结果映射器
	 * @return 一个Object对象
	 * @throws DataAccessException
	 */
	public Object querySingleRow(String sql, Object[] param, RowTransform mapper) throws DataAccessException {
		Object returnResult = null;
		// All matching rows are read before the count is checked. So 0 rows returns null, 1 row
		// returns that element, and 3 rows throws NotSingleRowException.
		List queryList = query(sql, param, mapper);
		if (queryList.size() > 1)
			throw new NotSingleRowException("返回了多行数据");
		returnResult = queryList.size() == 0 ? null : queryList.get(0);
		return returnResult;
	}

	public Object querySingleRow(String sql, RowTransform transform) throws DataAccessException {
		return querySingleRow(sql, null, transform);
	}

	public Object querySingleObject(String sql, Object[] param) throws DataAccessException {
		// With no class given, SingleObjectRowTransform decides the value type on its own.
		return querySingleRow(sql, param, new SingleObjectRowTransform());
	}

	public Object querySingleObject(String sql, Object[] param, Class clz) throws DataAccessException {
		return querySingleRow(sql, param, new SingleObjectRowTransform(clz));
	}

	public Object querySingleObject(String sql, Class clz) throws DataAccessException {
		return querySingleObject(sql, null, clz);
	}

	public Object querySingleObject(String sql) {
		// Passing null for both parameters and class runs the SQL without bindings or a type hint.
		return querySingleObject(sql, null, null);
	}

	public List querySingleCloumn(String sql, Object[] param, Class clz) throws DataAccessException {
		// Same as querySingleObject, but every row's value is kept in order instead of requiring
		// exactly one row.
		return query(sql, param, new SingleObjectRowTransform(clz));
	}

	public List querySingleCloumn(String sql, Object[] param) throws DataAccessException {
		return querySingleCloumn(sql, param, null);
	}

	public List querySingleCloumn(String sql, Class clz) {
		return querySingleCloumn(sql, null, clz);
	}

	public List querySingleCloumn(String sql) {
		return querySingleCloumn(sql, null, null);
	}

	/**
	 * 转换结果为一个列表作为查询结果 <br>
	 * 列表中每一行为一个Map<key:列名 , value:列值>, <br>
	 * 此方法的弊端是将结果都存储到内存影响到性能和效率
	 * @param sql
	 * @return
	 * @throws DataAccessException
	 */
	public List queryResultMap(String sql) throws DataAccessException {
		// Each row becomes one Map, and the whole result is held in memory.
		return query(sql, null, new MapValueRowTransform());
	}

	public List queryResultMap(String sql, Object[] param) throws DataAccessException {
		return query(sql, param, new MapValueRowTransform());
	}

	/**
	 * 以Map的形式实现数据库数据的运行期托管
	 * <br>与普通MapValueRowTransform区别为该接口可以用来自定义Map更新的特征
	 * <br>即对Map构建过程中自定义特征的维护.
	 * @param sql 需要进行构建转换的结果来源
	 * @return
	 * @throws DataAccessException
	 */
	public List queryResultMap(String sql, MapValueCallback valueCallback) throws DataAccessException {
		// The callback is given to MapValueRowTransform, which controls how each row map is built.
		return query(sql, null, new MapValueRowTransform(valueCallback));
	}

	/**
	 * 以Map的形式实现数据库数据的运行期托管
	 * <br>与普通MapValueRowTransform区别为该接口可以用来自定义Map更新的特征
	 * <br>即对Map构建过程中自定义特征的维护.
	 * @param sql 需要进行构建转换的结果来源
	 * @param param 查询参数
	 * @return
	 * @throws DataAccessException
	 */
	public List queryResultMap(String sql, Object[] param, MapValueCallback valueCallback) throws DataAccessException {
		return query(sql, param, new MapValueRowTransform(valueCallback));
	}

	public List queryBeanList(String sql, Class clz) throws DataAccessException {
		// Every row is mapped to a new instance of clz by BeanValueRowTransform.
		return query(sql, new BeanValueRowTransform(clz));
	}

	public List queryBeanList(String sql, Object[] param, Class clz) throws DataAccessException {
		return query(sql, param, new BeanValueRowTransform(clz));
	}

	/**
	 * 根据SQL查询条件与参数查询一个简单的单行Map数据,当前首先限制返回的SQL只是返回一行数据,即若超过一行则抛NotSingleRowException<br>
	 * 其次,若SQL本身无任何返回,则返回空的Map, 即new LinkedHashMap(), 并不返回TRUE NULL
	 * @param sql 查询语句
	 * @param param 附加参数
	 * @return Map
	 * @throws DataAccessException
	 */
	public Map querySingleResultMap(String sql, Object[] param) throws DataAccessException {
		// With no rows a new empty LinkedHashMap is returned each time, never null. Callers may
		// therefore modify the result without affecting later calls.
		List list = query(sql, param, new MapValueRowTransform());
		if (list.size() > 1)
			throw new NotSingleRowException("返回了多行数据");
		return (Map)(list.size() == 0 ? new LinkedHashMap() : list.get(0));
	}

	/**
	 * 根据SQL查询条件与参数查询一个简单的单行Map数据,当前首先限制返回的SQL只是返回一行数据,即若超过一行则抛NotSingleRowException<br>
	 * 其次,若SQL本身无任何返回,则返回空的Map, 即new LinkedHashMap(), 并不返回TRUE NULL
	 * @param sql 查询语句
	 * @param param 附加参数
	 * @return Map
	 * @throws DataAccessException
	 */
	public Map querySingleResultMap(String sql, Object[] param, MapValueCallback valueCallback)
			throws DataAccessException {
		// Same row-count rule as the two-argument version, with the callback shaping each row map.
		List list = query(sql, param, new MapValueRowTransform(valueCallback));
		if (list.size() > 1)
			throw new NotSingleRowException("返回了多行数据");
		return (Map)(list.size() == 0 ? new LinkedHashMap() : list.get(0));
	}

	public Object querySingleBean(String sql, Object[] param, Class clz) throws DataAccessException {
		// Unlike querySingleResultMap, no rows gives null here rather than an empty object.
		List list = query(sql, param, new BeanValueRowTransform(clz));
		if (list.size() > 1)
			throw new NotSingleRowException("返回了多行数据");
		return list.size() == 0 ? null : list.get(0);
	}

	public Map querySingleResultMap(String sql) throws DataAccessException {
		return querySingleResultMap(sql, null);
	}

	public Object querySingleBean(String sql, Class clz) throws DataAccessException {
		// Runs without parameters, so the SQL must have no placeholders.
		List list = query(sql, new BeanValueRowTransform(clz));
		if (list.size() > 1)
			throw new NotSingleRowException("返回了多行数据");
		return list.size() == 0 ? null : list.get(0);
	}

	/**
	 * 根据JPA注解方式进行OR映射查询 <br>
	 * 等同于JPA规范::EntityManager.find(entityClass,primaryKey);
	 * @param clz 实体类型Class
	 * @param id 唯一标识主键
	 * @return POJO对象 , ORM对象
	 */
	public Object get(Class clz, Object id) {
		// clz is dereferenced for this log message, so a null class fails here before
		// getEntitySql's own null check.
		logger.info("待执行get操作的目标类型 ：" + clz.getName() + " ,唯一标识Id ：" + id);
		// The entity's select SQL is expected to have one placeholder, bound to id, and
		// EntityForGetTransform builds the entity from the single row.
		return querySingleRow(getEntitySql(clz).getSelectSql(), new Object[] { id }, new EntityForGetTransform(clz));
	}

	/**
	 * 根据JPA注解方式进行OR映射查询 <br>
	 * 等同于JPA规范::EntityManager.find(entityClass,primaryKey);
	 * @param clz 实体类型Class
	 * @param id 唯一标识主键
	 * @return POJO对象 , ORM对象
	 */
	public Object query(Class clz, Object id) {
		// Uses the same select SQL as get, but maps the row with BeanValueRowTransform through
		// querySingleBean.
		return this.querySingleBean(getEntitySql(clz).getSelectSql(), new Object[] { id }, clz);
	}

	/**
	 * 待映射到关系存储的对象<br>
	 * 执行INSERT操作,即没有主键POJO对象
	 * @param pojo
	 * @return 当次insert JDBC操作构建单元
	 */
	public UpdateState save(Object pojo) {
		logger.info("将执行映射save操作的对象 ：" + pojo);
		//空值处理
		if (pojo == null)
			return new UpdateState();

		// The first use of a class builds its bridge and caches it for every later call.
		EntitySqlBridge sqlBridge = getEntitySql(pojo.getClass());
		// The bridge's insert parameter count sizes the array, and it must match the placeholders
		// of its insert SQL.
		Object[] saveParams = buildInsertParams(pojo, sqlBridge.getInsertParamCount());

		// Runs in generated-keys mode, so outside batch mode the returned UpdateState can carry
		// the new row's key.
		return insert(sqlBridge.getInsertSql(), saveParams);
	}

	/**
	 * 待映射到关系存储的更新POJO POJO必须包含上主键的值
	 * @param pojo
	 * @return 当次update JDBC 操作构建单元
	 */
	public UpdateState update(Object pojo) {
		logger.info("待映射更新操作的Pojo对象 ：" + pojo);

		if (pojo == null)
			return new UpdateState();

		EntitySqlBridge sqlBridge = getEntitySql(pojo.getClass());
		// The identifier value is placed last to match the WHERE condition of the update SQL.
		Object[] updateParams = buildUpdateParams(pojo, sqlBridge.getUpdateParamCount());

		return doUpdate(sqlBridge.getUpdateSql(), updateParams, new Denotation(DEFAULT_UPDATE_DENOTATION));
	}

	/**
	 * 待映射到关系存储的删除掉该POJO POJO必须包含上主键的值
	 * @param pojo
	 * @return 当次delete JDBC 操作构建单元
	 */
	public UpdateState delete(Object pojo) {
		logger.info("待映射删除操作的Pojo对象 ：" + pojo);

		if (pojo == null)
			return new UpdateState();
		Class clz = pojo.getClass();
		// The identifier is read from the entity by reflection and then delete by class and id is
		// used.
		return delete(clz, getIdValue(pojo));
	}

	/**
	 * 根据主键删除
	 * @param clz 删除的目标类型
	 * @param id 目标类型对应主键值
	 * @return 当次delete JDBC 操作构建单元
	 */
	public UpdateState delete(Class clz, Object id) {
		logger.info("待映射删除操作的Pojo类型 ：" + clz + ", ID : " + id);
		// Only a null class short-circuits. A null id is still bound and sent to the database.
		if (clz == null)
			return new UpdateState();
		return doUpdate(getEntitySql(clz).getDeleteSql(), new Object[] { id }, new Denotation(DEFAULT_UPDATE_DENOTATION));
	}

	/**
	 * 无附加参数增量修改或更新数据 <br>
	 * 比如执行某次无参数更新的Iterate操作或者有开发或客户中自增某字段值的操作 <br>
	 * 任何手工编码的SQL操作将通过此方法最终提交到数据库程序, <br>
	 * 通过doUpdate(*)方法最终组装对数据库的操作请求,并返回操作状态封装到UpdateState对象
	 * @param sql 修改创建请求的数据描述
	 * @return UpdateState 返回当次执行结果的字段改变描述
	 * @throws DataAccessException
	 */
	public UpdateState update(String sql) throws DataAccessException {
		// Without parameters, the SQL must contain no placeholders.
		return doUpdate(sql, null, new Denotation(DEFAULT_UPDATE_DENOTATION));
	}

	/**
	 * insert操作数据,insert通常所创建的一条记录是一条新的有效数据,并且已经在数据库中创建完毕
	 * <br>{see doUpdate(String, Object[], Denotation)}
	 * @param sql 带占位符参数的sql创建语句
	 * @param params 参数
	 * @return
	 */
	public UpdateState insert(String sql, Object[] params) {
		// Uses the generated-keys mode, so UpdateState can report the first generated key.
		return doUpdate(sql, params, new Denotation(RETURN_KEYS_DENOTATION));
	}

	public UpdateState insert(String sql, Object domain) {
		// JdbcInstrument builds the parameter array from domain to fit this SQL.
		return doUpdate(sql, JdbcInstrument.disposeSqlParamArgs(sql, domain),
				new Denotation(RETURN_KEYS_DENOTATION));
	}

	public UpdateState insert(String sql, Map data) {
		// Same as the object form, but the values come from a Map.
		return doUpdate(sql, JdbcInstrument.disposeSqlParamArgsForMap(sql, data),
				new Denotation(RETURN_KEYS_DENOTATION));
	}

	/**
	 * 更新数据修改行为
	 * <br>{see doUpdate(String, Object[], Denotation)}
	 * @param sql 带占位符参数的sql修改语句
	 * @param params 参数
	 * @return
	 */
	public UpdateState update(String sql, Object[] params) {
		// Plain update mode: only the affected row count is recorded.
		return doUpdate(sql, params, new Denotation(DEFAULT_UPDATE_DENOTATION));
	}

	public UpdateState update(String sql, Object domain) {
		return doUpdate(sql, JdbcInstrument.disposeSqlParamArgs(sql, domain), new Denotation(
				DEFAULT_UPDATE_DENOTATION));
	}

	public UpdateState update(String sql, Map data) {
		return doUpdate(sql, JdbcInstrument.disposeSqlParamArgsForMap(sql, data),
				new Denotation(DEFAULT_UPDATE_DENOTATION));
	}

	//========================================= simple Update Methods =======================================//

	/**
	 * 修改或更新数据库中的数据
	 * @param sql 目标SQL语句
	 * @param param 附加参数
	 * @param denotation ::dispose ? return_keys : defalut_update_method;
	 * @return 每次SQL更新的状态 UpdateState
	 */
	private UpdateState doUpdate(String sql, Object[] param, Denotation denotation) throws DataAccessException {
		// Mode selection matches query: transaction state first, then the thread-shared
		// connection, then a fresh connection.
		TransactionState txState = (TransactionState)transactionStates.get();
		boolean transactionMode = txState != null;

		logger.debug("当前update模式 ： " + (transactionMode ? "[Transaction]" : "[AutoCommit]"));
		Connection conn = null;
		boolean shareConn = false;

		// Checked before any connection is opened, so an empty SQL string leaks nothing.
		if (StringUtil.isStringNull(sql))
			throw new IllegalArgumentException("sql语句为空");
		if (!transactionMode) {
			//从线程共享资源获取连接
			conn = (Connection)shareConnections.get();
			// A fresh connection belongs to this call and is closed in the finally block. A shared
			// one is left open.
			if (conn == null) {
				logger.info("当前更新操作所使用连接非线程共享");
				conn = openConnection();
			} else {
				shareConn = true;
				logger.info("当前更新操作将使用线程共享连接");
			}
		}
		//重构操作
		String sqlString = sql.trim();
		if (this.printSql)
			logger.info("[SYSTEM MySqlPersistenceEngine 执行更新SQL]" + sqlString);
		// The parameter summary is built only for logging. Bound values are never altered.
		StringBuffer paramInfo = new StringBuffer("(");
		if (param != null) {
			for (int i = 0; i < param.length; i++) {
				//对于某些特别大的数据段来说,执行下截断操作
				if (param[i] != null && param[i].toString().length() > 30) {
					// Values whose text is longer than 30 characters are logged as
					// StringUtil.subString(text, 0, 30) followed by "...".
					paramInfo.append(StringUtil.subString(param[i].toString(), 0, 30) + "...");
				} else {
					paramInfo.append(param[i]);
				}
				paramInfo.append(", ");
			}
		}
		paramInfo.append(")");
		if (this.printSql)
			logger.info("[参数]" + paramInfo.toString());
		// In batch mode this object is returned with no row count or key set, because nothing
		// executes until executeBatch.
		UpdateState updateState = new UpdateState();
		PreparedStatement statement = null;
		try {
			if (transactionMode) {
				//-------------------------------------------Transaction Mode ------//
				//事务模式[此处封装BATCH UPDATE]
				if (txState.isBatchUpdateMode()) {

					// Batch mode ignores the denotation: the statement is prepared without
					// generated keys and cached by SQL in the batch map.
					statement = (PreparedStatement)(txState.getBatchModeStmt().get(sqlString));
					if (statement == null) {
						if (this.printSql)
							logger.info("当前将注册一个新的batch, [SQL] : " + sqlString);
						// The batch statement is prepared on the transaction connection and then
						// stored, so later calls with the same SQL add to the same batch.
						statement = this.getTransactionConnection().prepareStatement(sqlString);
						txState.getBatchModeStmt().put(sqlString, statement);
					}

					if (param != null) {
						for (int i = 0; i < param.length; i++)
							JdbcInstrument.setPreparedStatementParameterValue(statement, i + 1, param[i]);
					}
					// This only queues the bound values. executeBatch sends them.
					statement.addBatch();
					logger.info("[批处理更新模式] ... 加入到Batch ...");

				} else {

					//事务处理模式下的普通update操作,这里需要判断##update类型##
					if (denotation.getDenotation().equals(RETURN_KEYS_DENOTATION)) {
						//返回key值更新模式
						logger.info("进入返回key更新模式");
						// beginTransaction creates only the plain map, so the key-mode map is made
						// on first use.
						if (txState.getTransactionKeyModeStmt() == null) {
							txState.setTransactionKeyModeStmt(new HashMap());
						}

						statement = (PreparedStatement)txState.getTransactionKeyModeStmt().get(sqlString);
						if (statement == null) {
							logger.info("当前将注册一个新的Key模式数据更新Statement, [SQL] : " + sqlString);
							// The generated-keys flag is set only at prepare time, which is why
							// key-mode statements need their own cache.
							statement = this.getTransactionConnection().prepareStatement(sqlString,
									PersistenceEngine.GENERATED_KEYS_FLAG);
							txState.getTransactionKeyModeStmt().put(sqlString, statement);
						}
					} else {
						statement = (PreparedStatement)txState.getTransactionModeStmt().get(sqlString);
						if (statement == null) {
							logger.info("当前将注册一个新的数据更新Statement, [SQL] : " + sqlString);
							statement = this.getTransactionConnection().prepareStatement(sqlString);
							txState.getTransactionModeStmt().put(sqlString, statement);
						}
					}

					// Parameters are rebound on each call, because a cached statement keeps its
					// previous values.
					if (param != null) {
						for (int i = 0; i < param.length; i++) {
							JdbcInstrument.setPreparedStatementParameterValue(statement, i + 1, param[i]);
						}
					}
					if (denotation.getDenotation().equals(RETURN_KEYS_DENOTATION)) {
						updateState.setRow(statement.executeUpdate());
						ResultSet rs = statement.getGeneratedKeys();
						// Only the first generated row is read, as a long. An insert producing
						// keys 7 and 8 reports 7.
						if (rs.next()) {
							updateState.setKey(rs.getLong(1));
						}
					} else {
						updateState.setRow(statement.executeUpdate());
					}
				}
				//-------------------------------#end batch process#---------------//
				//固定方式更新
				//非事务模式下的普通update操作,这里有两种模式
				//1)@更新返回keys, 此模式构建的statement需要显示的调用一次Statement.getGeneratekeys()
				//2)@更新无需返回keys, 此模式构建的statement不需要调用getGeneratekeys()
			} else {
				//执行更新操作时，当前事务未启动或者被关闭
				if (conn == null) {
					// This guards the branch itself, although openConnection throws rather than
					// returning null.
					logger.error("当前UPDATE操作无法处当前系统环境获取连接");
					throw new CannotGetConnectionException("当前查询操作无法处当前系统环境获取连接");
				}
				// Outside a transaction the statement is prepared fresh, and it asks for generated
				// keys only in key mode.
				if (denotation.getDenotation().equals(RETURN_KEYS_DENOTATION)) {
					//返回keys的形式
					statement = conn.prepareStatement(sqlString, PersistenceEngine.GENERATED_KEYS_FLAG);
				} else {
					statement = conn.prepareStatement(sqlString);
				}
				
				if (param != null) {
					for (int n = 0; n < param.length; n++) {
						JdbcInstrument.setPreparedStatementParameterValue(statement, n + 1, param[n]);
					}
				}
				if (denotation.getDenotation().equals(RETURN_KEYS_DENOTATION)) {
					updateState.setRow(statement.executeUpdate());
					ResultSet rs = statement.getGeneratedKeys();
					if (rs.next()) {
						updateState.setKey(rs.getLong(1));
					}
				} else {
					updateState.setRow(statement.executeUpdate());
				}
			}
			//---------End Not-Transaction-Update------------------------------------------------------//
		} catch (Exception ex) {
			// Only a connection this call opened is closed. The statement is closed in the finally
			// block.
			if (!transactionMode && !shareConn) {
				JdbcInstrument.closeConnection(conn);
				conn = null;
				logger.info("<异常处理> 释放Connection资源成功");
			} else if (transactionMode) {
				//当前处于事务状态, 那么该事务状态无效,其中的所有对象也即为无效
				txState.setTransactionOver(false);
			}
			//精确描述异常
			if (ex instanceof SQLException) {
				SQLException se = (SQLException)ex;
				logger.error("SQL State : " + se.getSQLState());
				logger.error("SQL ErrorCode : " + se.getErrorCode());
				logger.error("SQL异常 : ", ex);
			}
			// DataAccessException subclasses are rethrown as they are. Anything else is wrapped.
			if (ex instanceof DataAccessException) {
				throw (DataAccessException)ex;
			}
			throw new DataAccessException("Exception : ", ex);
		} finally {
			//当前事务模式下结束时事务提交或回滚或异常才释放数据库链接
			if (!transactionMode)
				JdbcInstrument.closeStatement(statement);
			// A shared connection survives this call and stays open until endShareConnection.
			if (!shareConn && !transactionMode) {
				JdbcInstrument.closeConnection(conn);
				logger.info("<普通模式> 关闭所有JDBC资源");
			}
		}
		return updateState;
	}

	/**
	 * <pre>
	 * <b>开始事务.</b>
	 * 当前在事务模式状态下所有的对象都将为Connection服务,更多特性详见Transaction
	 * </pre>
	 */
	public void beginTransaction() {
		//与当前一个操作连接在同一个线程下的多个事务操作,需要处理事务隔离性
		//线程数据共享
		Connection shareConn = (Connection)shareConnections.get();
		// A thread cannot mix modes: the shared connection is closed and cleared before the
		// exception, so shared mode ends too.
		if (shareConn != null) {
			JdbcInstrument.closeConnection(shareConn);
			//无法知道shareConn开启事务时的状态, 在这里不得不清理当前线程资源
			shareConnections.set(null);
			throw new DataAccessException("事务启动失败错误,当前线程已存在共享连接并处于自动提交模式");
		}
		//事务数据
		Connection conn = (Connection)transactionConnections.get();
		try {
			//判断当前开启的事务是否为嵌套事务,故作提示和错误信息,异常
			if (conn != null) {
				// A connection already registered means a second begin. The earlier transaction's
				// connection is closed without commit and both ThreadLocals are cleared.
				boolean closeResult = JdbcInstrument.closeConnection(conn);
				if (closeResult)
					conn = null;
				//清理本次事务的状态
				transactionConnections.set(null);
				transactionStates.set(null);
				throw new NestedTransactionException("事务启动错误，发生了事务嵌套,此原因由重复启动事务或线程中某次事务状态对象没有被清理");
			}
			//当前处于无事务状态,首先获取数据库连接源
			if (null == this.dataSource)
				throw new CannotGetConnectionException("数据源不存在,数据源或许没有正常初始化或已经失效");
			// The connection is taken from the data source directly rather than through
			// openConnection.
			conn = this.dataSource.getConnection();
			//设定当前事务状态和所采用的Connection与Statement
			conn.setAutoCommit(false);
			// Registering the connection before the state lets getTransactionConnection find it as
			// soon as the state exists.
			transactionConnections.set(conn);
			//完成事务的状态标识等登记
			TransactionState txState = new TransactionState();
			// Only the plain statement map is created. The key-mode and batch maps appear when
			// first needed.
			txState.setTransactionModeStmt(new HashMap());
			transactionStates.set(txState);

			logger.info("事务状态 [ --- 成功开启 --- ]");

		} catch (Exception ex) {
			//任何异常处理资源,若线程资源失败请释放
			boolean closeResult = JdbcInstrument.closeConnection(conn);
			if (closeResult)
				conn = null;
			//清理本次事务的状态
			transactionConnections.set(null);
			transactionStates.set(null);

			if (ex instanceof SQLException) {
				SQLException se = (SQLException)ex;
				logger.error("SQL State : " + se.getSQLState());
				logger.error("SQL ErrorCode : " + se.getErrorCode());
				logger.error("SQL异常 : ", ex);
			}

			// DataAccessException subclasses pass through. Other failures become
			// OpenTransactionAndRegisterErrorException.
			if (ex instanceof DataAccessException) {
				throw (DataAccessException)ex;
			}

			throw new OpenTransactionAndRegisterErrorException("事务开启动作失败 : ", ex);
		}
	}

	/**
	 * 提交Connection的事务操作,失败时设置异常状态
	 * @throws DataAccessException
	 */
	public void commit() throws DataAccessException {
		// Both lookups throw when no transaction is registered. They run before the try block, so
		// such a failure sets no flags.
		Connection conn = this.getTransactionConnection();
		TransactionState txState = this.getTransactionState();
		// After the commit every statement map is closed, auto-commit is restored, the connection
		// is closed and both ThreadLocals are cleared. A following endTransaction then finds
		// nothing to roll back.
		try {
			//提交数据库事务操作并将事务结束操作需要释放的资源清理
			conn.commit();
			//[释放事务登记的共享PS]
			Map requireCloseStatements = txState.getTransactionModeStmt();
			// Setting the map to null after closing keeps closed statements from being reused.
			if (requireCloseStatements != null) {
				closeStatements(requireCloseStatements);
				//避免在一个事务内有新的调用创建共享的Statement
				txState.setTransactionModeStmt(null);
			}
			//[释放事务登记的Key模式PS]
			requireCloseStatements = txState.getTransactionKeyModeStmt();
			if (requireCloseStatements != null) {
				closeStatements(requireCloseStatements);
				txState.setTransactionKeyModeStmt(null);
			}
			//[释放事务中批处理登记的PS]
			requireCloseStatements = txState.getBatchModeStmt();
			if (requireCloseStatements != null) {
				closeStatements(requireCloseStatements);
				//避免在一个事务内有新的调用创建共享的Statement
				txState.setBatchModeStmt(null);
			}
			//返回为非事务模式
			resetAutoCommit(conn);
			// auto-commit is reset before closing, so a pooled connection goes back in auto-commit
			// mode.
			JdbcInstrument.closeConnection(conn);
			conn = null;
			logger.info("[commit] ：数据库资源释放......");

			// Clearing both ThreadLocals ends transaction mode for the thread. Later calls use a
			// shared or fresh connection.
			transactionConnections.set(null);
			transactionStates.set(null);

			logger.info("事务状态 [ --- 提交 --- ]");
		} catch (Exception ex) {
			//设定异常标志
			txState.setTransactionOver(false);
			// The state and connection stay registered on failure, so endTransaction must still
			// run. These flags make it roll back.
			txState.setExceptionOccur(true);

			if (ex instanceof SQLException) {
				SQLException se = (SQLException)ex;
				logger.error("SQL State : " + se.getSQLState());
				logger.error("SQL ErrorCode : " + se.getErrorCode());
				logger.error("SQL异常 : ", ex);
			}

			if (ex instanceof DataAccessException) {
				throw (DataAccessException)ex;
			}
			throw new DataAccessException("Exception : ", ex);
		}
	}

	/**
	 * 回滚当前事务中的所有事务操作,回滚操作可以由commit()抛异常触发<br>
	 * 回滚后释放批处理Statement与Connection资源并清理线程事务状态
	 */
	public void rollback() throws DataAccessException {
		logger.info("事务状态 [ --- 开始回滚 --- ]");

		// This throws when no transaction is registered, before any rollback is attempted.
		Connection conn = this.getTransactionConnection();
		try {
			conn.rollback();
			logger.debug("回滚成功......");
		} catch (Exception e0) {

			if (e0 instanceof SQLException) {
				SQLException se = (SQLException)e0;
				logger.error("SQL State : " + se.getSQLState());
				logger.error("SQL ErrorCode : " + se.getErrorCode());
				logger.error("SQL异常 : ", e0);
			}

			// Any rollback failure is wrapped. The finally block still releases everything.
			throw new DataAccessException("Exception : ", e0);
		} finally {
			//这里释放事务登记的Statement资源
			closeTransactionStatements();
			// Statements are closed while the state is still registered, because
			// closeTransactionStatements reads it from the ThreadLocal.
			JdbcInstrument.closeConnection(conn);
			conn = null;

			// Both ThreadLocals are cleared even if the rollback failed, so a later endTransaction
			// has nothing left to do.
			transactionConnections.set(null);
			transactionStates.set(null);
		}
	}

	/**
	 * 设置当前事务连接为只读模式
	 * @param readOnly
	 */
	public void setReadOnly(boolean readOnly) {
		// Read-only mode can only be set on a registered transaction connection.
		Connection conn = this.getTransactionConnection();
		boolean flag = false;
		try {
			// On failure the connection is closed and the transaction discarded without a
			// rollback.
			conn.setReadOnly(readOnly);
		} catch (SQLException se) {
			//关闭链接
			flag = JdbcInstrument.closeConnection(conn);
			transactionConnections.set(null);
			transactionStates.set(null);
			if (flag)
				conn = null;
			throw new DataAccessException(se);
		} catch (Exception e) {
			//关闭链接
			flag = JdbcInstrument.closeConnection(conn);
			transactionConnections.set(null);
			transactionStates.set(null);
			if (flag)
				conn = null;
			throw new DataAccessException("未知异常", e);
		} finally {
			// flag is true only after a catch block closed the connection. On success the
			// connection stays open in the transaction.
			if (flag)
				JdbcInstrument.closeConnection(conn);
		}
	}

	public void rollbackTransaction(String transactionName) throws DataAccessException {
		// Both transactionConnections and transactionStates are cleared and the transaction's
		// statements closed, as in rollback().
		Connection conn = this.getTransactionConnection();
		// On success and on failure the connection is closed and transactionConnections cleared.
		try {
			conn.rollback();
			JdbcInstrument.closeConnection(conn);
			transactionConnections.set(null);
		} catch (SQLException e) {
			JdbcInstrument.closeConnection(conn);
			transactionConnections.set(null);
			throw new DataAccessException(e);
		} catch (Exception e) {
			JdbcInstrument.closeConnection(conn);
			transactionConnections.set(null);
			throw new DataAccessException("未知异常", e);
		} finally {
			JdbcInstrument.closeConnection(conn);
			closeTransactionStatements();
			// The state is cleared last, after its statements have been closed through it.
			transactionStates.set(null);
		}
	}

	/**
	 * <pre>
	 * <b>结束事务</b>
	 * 
	 * 在事务执行结束前将进行以下检查：
	 * <br>1.事务是否已经commit,即事务中的所有操作是否成功执行,但是没有被成功提交
	 * <br>2.事务中的线程资源
	 * <br>3.事务中的JDBC资源
	 * 
	 * 结束所有事务涉及到的资源,并在正常或异常时作出适应的恢复/回滚/重新抛出异常
	 * </pre>
	 */
	public void endTransaction() {
		logger.info("[End Transaction] : 获取线程资源");

		//状态清理
		Connection currentConn = (Connection)transactionConnections.get();
		// After a successful commit or rollback both values are null, so this method then only
		// tries its connection cleanup.
		TransactionState txState = (TransactionState)transactionStates.get();

		Exception abnormalException = null;
		// A present state means the transaction was neither committed nor rolled back, or commit
		// failed.
		if (txState != null) {
			logger.info("isCommitExceptionOccur : " + txState.isExceptionOccur()
					+ ", isTransactionOver : " + txState.isTransactionOver());
			//1. 先处理事务没有成功提交的异常状态,首先进行rollback
			if (!txState.isTransactionOver() || txState.isExceptionOccur()) {

				// A rollback failure is kept rather than thrown, so statement and connection
				// cleanup still run before it is rethrown.
				try {
					// Reached only if the state exists without a connection, for example after
					// rollbackTransaction failed partway.
					if (currentConn == null) {
						throw new CannotGetConnectionException("Connection对象不存在，无法执行回滚操作！");
					}
					currentConn.rollback();
					logger.info("[End Transaction] : Rollback......");

				} catch (Exception ex) {

					abnormalException = ex;
				}
			}
			logger.info("[End Transaction] ：数据库资源最终释放 #### 开始 ####");
			//[释放事务登记的共享PS]
			Map requireCloseStatements = txState.getTransactionModeStmt();
			// All three statement maps are closed, whether the transaction was rolled back or not.
			if (requireCloseStatements != null) {
				closeStatements(requireCloseStatements);
				logger.info("[End Transaction] ：一般事务资源释放......");
			}
			//[释放事务登记的Key模式PS]
			requireCloseStatements = txState.getTransactionKeyModeStmt();
			if (requireCloseStatements != null) {
				closeStatements(requireCloseStatements);
				logger.info("[End Transaction] ：Key模式事务资源释放......");
			}
			//[释放事务中批处理登记的PS]
			requireCloseStatements = txState.getBatchModeStmt();
			if (requireCloseStatements != null) {
				closeStatements(requireCloseStatements);
				logger.info("[End Transaction] ：批处理资源释放......");
			}
			//% 删除线程事务状态
			transactionStates.set(null);
			// Example: beginTransaction, a successful update, no commit, then endTransaction rolls
			// back, closes the cached statement, clears the state, then resets auto-commit and
			// closes the connection.
			logger.info("[End Transaction] ：线程资源释放......");
		}

		//常规线程资源清理
		resetAutoCommit(currentConn);
		//关闭Connection
		JdbcInstrument.closeConnection(currentConn);

		// The connection ThreadLocal is cleared only when a connection was found.
		if (currentConn != null) {
			transactionConnections.set(null);

			logger.info("[End Transaction] ：connection资源释放......");
		}
		//重新抛出在执行rollback操作过程中可能出现的异常
		//此处的Exception异常为任意异常,需要将常规的JDBC和自定义的DATAACCESS做一个区分
		if (abnormalException != null) {

			// The SQL details are logged before the exception is wrapped.
			if (abnormalException instanceof SQLException) {
				SQLException se = (SQLException)abnormalException;
				logger.error("SQL State : " + se.getSQLState());
				logger.error("SQL ErrorCode : " + se.getErrorCode());
				logger.error("SQL异常 : ", abnormalException);
			}
			// DataAccessException from the rollback, such as the missing-connection case, is
			// rethrown unchanged.
			if (abnormalException instanceof DataAccessException) {
				throw (DataAccessException)abnormalException;
			}
			throw new DataAccessException("Exception : ", abnormalException);
		}

		logger.info("[End Transaction] ：数据库资源释放完成 #### 结束 ####");
	}

	//=====================================================================//

	/**
	 * <pre>
	 * <b>批处理开始</b>
	 * 进入批处理模式,需要注意的是,批处理模式并不能够锁定数据库事务操作,
	 * 所以相对的批处理模式只适合与小量数据的批量处理操作,如抓取或定时任务等
	 * </pre>
	 */
	public void startBatch() {
		// Requires an open transaction. The current state throws DataAccessException otherwise.
		TransactionState txState = this.getTransactionState();
		// While this flag is on, every doUpdate in the transaction only queues its values.
		txState.setBatchUpdateMode(true);
		// A new map replaces any earlier one, so statements queued before a second startBatch are
		// no longer reachable from the state.
		txState.setBatchModeStmt(new HashMap());//登记本身需要批处理的Statement

		logger.info("[批处理更新模式]  ...开始...");
	}

	/**
	 * 批处理执行结束后将返回所有并发或同时刻执行的statement批执行
	 * @return List
	 */
	public List executeBatch() {
		// Stays null when no batch map exists, which is the value the caller then receives.
		List batchResultList = null;

		TransactionState txState = this.getTransactionState();
		Map batchStmts = txState.getBatchModeStmt();
		try {
			if (batchStmts != null) {
				// One int[] of update counts is added per distinct SQL. HashMap iteration order is
				// unspecified, so the list order need not follow the order of first use.
				Collection batchStmtCollection = batchStmts.values();
				batchResultList = new ArrayList();
				for (Iterator iterator = batchStmtCollection.iterator(); iterator.hasNext();) {
					PreparedStatement st = (PreparedStatement)iterator.next();
					System.out.println("########################");
					int[] batchResults = st.executeBatch();
					batchResultList.add(batchResults);
					// The batch is cleared, but the statement stays cached and can queue again.
					// commit or endTransaction closes it.
					st.clearBatch();
				}
			}
		} catch (Exception e) {
			
			if (txState != null)
				txState.setTransactionOver(false);

			// On failure every batch statement is closed but left in the map. commit or
			// endTransaction later closes the same objects again.
			if (batchStmts != null) {

				Collection batchStmtCollection = batchStmts.values();
				for (Iterator iterator = batchStmtCollection.iterator(); iterator.hasNext();) {
					PreparedStatement st = (PreparedStatement)iterator.next();
					JdbcInstrument.closeStatement(st);
				}
			}

			if (e instanceof SQLException) {
				SQLException se = (SQLException)e;
				logger.error("SQL State : " + se.getSQLState());
				logger.error("SQL ErrorCode : " + se.getErrorCode());
				logger.error("SQL异常 : ", e);
			}

			if (e instanceof DataAccessException) {
				throw (DataAccessException)e;
			}
			// Batch mode is switched off only on this path. A DataAccessException rethrown above
			// leaves it on.
			txState.setBatchUpdateMode(false);
			throw new DataAccessException("executeBatch exception : ", e);
		}
		// With batch mode off, later doUpdate calls in the transaction execute at once again. The
		// batch map is kept.
		txState.setBatchUpdateMode(false);
		logger.info("[批处理更新模式]  ...执行完毕...");
		return batchResultList;
	}

	// ============================================连接共享模式=============================================//

	/**
	 * 声明共享数据库连接模式
	 * @throws DataAccessException 表示已经在事务模式或者连接共享模式已经开启
	 */
	public void shareConnection() throws DataAccessException {
		//若处于事务模式中,则不允许开启共享连接模式
		if (transactionStates.get() != null) {
			// Failing here also ends this thread's transaction: it is rolled back and its connection
			// closed.
			this.rollback();
			// rollback's finally has already cleared both ThreadLocals before this point.
			transactionStates.set(null);
			transactionConnections.set(null);

			throw new DataAccessException("当前线程已存在数据库事务操作状态，共享Connection对象失败。");
		}
		//当前模式若已开启可忽略.关闭多次开启等操作
		Connection conn = (Connection)shareConnections.get();
		// A second call finds the existing connection, closes and clears it and then throws, so
		// afterwards the thread has no shared connection.
		if (conn != null) {
			boolean closeResult = JdbcInstrument.closeConnection(conn);
			//清理当前线程
			shareConnections.set(null);
			if (closeResult)
				conn = null;

			throw new DataAccessException("当前线程已存在未知Connection,共享失败。");
		}

		// If opening fails, the exception propagates and nothing is registered for the thread.
		conn = openConnection();
		shareConnections.set(conn);
		logger.info("共享数据库连接模式 [开始]");
	}

	/**
	 * 结束共享数据库连接模式,这里将关闭并清理线程共享连接
	 * @throws DataAccessException 表示当前线程没有共享连接
	 */
	public void endShareConnection() throws DataAccessException {
		Connection conn = (Connection)shareConnections.get();
		// Throws when shared mode was never started or has already ended.
		if (conn == null)
			throw new DataAccessException("当前线程没有共享连接或共享Connection丢失");

		// The ThreadLocal is cleared whatever the close result, so this thread's next query or
		// update opens its own connection.
		boolean flag = JdbcInstrument.closeConnection(conn);
		shareConnections.set(null);
		if (flag)
			conn = null;

		logger.info("共享数据库连接模式 [结束]");
	}

	//========================================= end jdbc global methods =======================================//

	/**
	 * 一般为POJO实体类注册对应的SQL[标准CRUD] <br>
	 * 框架自动构建实体对应表的CRUD语句,并按类名缓存 <br>
	 * @param entity 实体对象
	 */
	public static void registerSQL(Object entity) {
		// The given instance's class name is the key, and the new bridge replaces any earlier
		// entry for that name.
		if (entity == null)
			throw new NullPointerException();
		entitySqlCache.put(entity.getClass().getName(), new EntitySqlBridge(entity));
	}

	/**
	 * 获取实体类型的SQL模板 <br>
	 * 若类或对象或子类SQL模型没有被注册执行注册操作，(框架自动注册)
	 * @param entityClass 实体类型的Class
	 * @return EntityBridge 返回关联的关系桥梁
	 */
	public static EntitySqlBridge getEntitySql(Class entityClass) {
		if (entityClass == null)
			throw new NullPointerException("必须指定实体类型信息");
		// Entries are keyed by class name and cached for all engine instances.
		EntitySqlBridge bridge = (EntitySqlBridge)entitySqlCache.get(entityClass.getName());
		// On first use the class is instantiated through ObjectUtility.buildObject to build its
		// bridge. Two threads racing here may both build one, and the last put wins.
		if (bridge == null) {
			Object entity;
			try {
				entity = ObjectUtility.buildObject(entityClass);
				bridge = new EntitySqlBridge(entity);
				entitySqlCache.put(entityClass.getName(), bridge);
				return bridge;
			} catch (Exception e) {
				// Instantiation or bridge failures are logged and wrapped in DataAccessException.
				logger.error(e);
				throw new DataAccessException(e);
			}
		}
		return bridge;
	}

	//========================================private method=================================================//
	/**
	 * 获取当前线程事务关联的Connection连接,若此处未获取到连接则抛出异常 <br>
	 * CannotGetConnectionException : 表示事务关联的连接不存在
	 * @return
	 */
	private Connection getTransactionConnection() throws DataAccessException {
		// Every transaction-only path goes through this, so calling it without beginTransaction
		// throws CannotGetConnectionException.
		Connection currentConn = (Connection)transactionConnections.get();
		if (currentConn == null) {
			logger.error("当前更新操作无法从当前系统环境获取连接");
			throw new CannotGetConnectionException("事务关联的Connetion对象不存在或被关闭");
		}
		return currentConn;
	}

	/**
	 * 获取事务操作状态
	 * @return 事务状态对象
	 */
	private TransactionState getTransactionState() {
		// Used by commit, startBatch and executeBatch to require an open transaction.
		TransactionState txState = (TransactionState)transactionStates.get();
		if (txState == null)
			throw new DataAccessException("事务状态不存在被关闭");
		return txState;
	}

	/**
	 * 构建insert操作的参数数组
	 * @param pojo 目标Pojo实例对象
	 * @param paramCount 函数计算参数的个数返回
	 * @return INSERT时绑定的数据
	 */
	private Object[] buildInsertParams(Object pojo, int paramCount) {
		// paramCount must equal the number of values written. When getIdMode() is ASSIGNED every
		// field is written, including the identification. Otherwise every field except the
		// identification is written. For example, 4 mapped fields give 3 params, or 4 when the
		// mode is ASSIGNED.
		Object[] params = new Object[paramCount];
		// guidSetIndex is the next free slot, so values are packed in field iteration order with
		// no gaps.
		int guidSetIndex = 0;

		//主键不自增涨,主键参数也一起安插到JDBC, 当然用户必须自己保证pojo
		EntitySqlBridge bridge = getEntitySql(pojo.getClass());
		// The bridge's field order decides parameter order and must match the column order of its
		// insert SQL.
		for (Iterator iterator = bridge.getFieldNameIterator(); iterator.hasNext();) {
			String fieldName = (String)iterator.next();
			Field sqlGuideField = bridge.getPojoSqlField(fieldName);
			logger.debug("IdMode : " + bridge.getIdMode() + " : fieldName : " + fieldName);
			//<!> Identification Any Values : 主键也作为参数填充
			if (EntitySqlBridge.ASSIGNED == bridge.getIdMode()) {
				// In ASSIGNED mode the identifier is written like any other field, so every field
				// takes a slot.
				params[guidSetIndex++] = ObjectUtility.getPrivateFieldValue(sqlGuideField, pojo);
				continue;
			}

			// Otherwise the identifier is skipped and left for the database to supply.
			if (bridge.getIdentification().equals(fieldName)) {
				//Identification Ignore.
			} else {
				//GUID_IS_POJO_PROPERTY_NOT_ALL_FIELD   ||   GUID_COLUMNS_CORRESPOND_POJO_ALL_FIELD
				params[guidSetIndex++] = ObjectUtility.getPrivateFieldValue(sqlGuideField, pojo);
			}

		}

		return params;
	}

	/**
	 * 构建UPDATE操作的参数数组
	 * @param pojoObject 目标Pojo实例对象
	 * @param paramCount 更新的字段个数
	 * @return 更新时绑定的参数
	 */
	private Object[] buildUpdateParams(Object pojoObject, int paramCount) {
		// Non-identifier fields fill slots from 0 in iteration order, and the identifier goes
		// last. Fields id, name, age with paramCount 3 give [name, age, id].
		Object[] params = new Object[paramCount];
		int guidSetIndex = 0;

		EntitySqlBridge bridge = getEntitySql(pojoObject.getClass());
		for (Iterator iterator = bridge.getFieldNameIterator(); iterator.hasNext();) {
			String fieldName = (String)iterator.next();
			Field sqlGuideField = bridge.getPojoSqlField(fieldName);
			// paramCount must equal the number of mapped fields for the identifier slot and the
			// other slots not to overlap.
			if (bridge.getIdentification().equals(fieldName)) {
				//Identification Use.
				//主键作为UpdateSql中WHERE条件的最后一个参数
				params[paramCount - 1] = ObjectUtility.getPrivateFieldValue(sqlGuideField, pojoObject);
			} else {
				//Key Not Use. And All Mapped To GuideSet Fields
				params[guidSetIndex++] = ObjectUtility.getPrivateFieldValue(sqlGuideField, pojoObject);
			}
		}
		return params;
	}

	/**
	 * 检索当前POJO的主键值
	 * @param pojoObject 目标Pojo对象
	 * @return 主键Key
	 */
	private Object getIdValue(Object pojoObject) {
		// Reads the identifier field named by the bridge through
		// ObjectUtility.getPrivateFieldValue.
		EntitySqlBridge bridge = getEntitySql(pojoObject.getClass());
		return ObjectUtility.getPrivateFieldValue(bridge.getPojoSqlField(bridge.getIdentification()), pojoObject);
	}

	/**
	 * 重置未关闭的Connection为自动提交模式
	 * @param conn
	 */
	private void resetAutoCommit(Connection conn) {
		// A null or closed connection is tolerated, and SQLException is only logged, so the
		// cleanup in endTransaction and commit keeps going.
		try {
			if (conn != null) {
				// Closed connections are skipped because setAutoCommit on them would throw.
				if (!conn.isClosed())
					conn.setAutoCommit(true);
				logger.debug("设定为自动提交模式");
			}
		} catch (SQLException se) {
			//防止在关闭JDBC环境中出现任何异常
			logger.error("SQL State : " + se.getSQLState());
			logger.error("SQL ErrorCode : " + se.getErrorCode());
			logger.error("SQL异常 : ", se);
		}
	}

	/**
	 * The map itself is left unchanged. Callers that must not reuse the statements set their map
	 * field to null.
	 */
	private void closeStatements(Map stmtJar) {
		Collection requireCloseStatementCollection = stmtJar.values();
		for (Iterator iterator = requireCloseStatementCollection.iterator(); iterator.hasNext();) {
			PreparedStatement statement = (PreparedStatement)iterator.next();
			JdbcInstrument.closeStatement(statement);
		}
		logger.info("[commit] ：TX STMT 资源释放......");
	}

	/**
	 * Closes the plain, key-mode and batch statements of this thread's transaction, as both
	 * rollbacks do. Without a transaction state nothing happens.
	 */
	private void closeTransactionStatements() {
		// Reads the state from the ThreadLocal, so it must run before the state is cleared.
		TransactionState txState = (TransactionState)transactionStates.get();
		if (txState != null) {
			if (txState.getTransactionModeStmt() != null)
				closeStatements(txState.getTransactionModeStmt());
			if (txState.getTransactionKeyModeStmt() != null)
				closeStatements(txState.getTransactionKeyModeStmt());
			if (txState.getBatchModeStmt() != null)
				closeStatements(txState.getBatchModeStmt());
		}
	}
}
