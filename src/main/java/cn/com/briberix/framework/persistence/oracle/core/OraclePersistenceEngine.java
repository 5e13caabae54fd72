package cn.com.briberix.framework.persistence.oracle.core;

import cn.com.briberix.framework.behavior.Denotation;
import cn.com.briberix.framework.persistence.core.support.EntitySqlBridge;
import cn.com.briberix.framework.persistence.exception.CannotGetConnectionException;
import cn.com.briberix.framework.persistence.exception.DataAccessException;
import cn.com.briberix.framework.persistence.exception.NestedTransactionException;
import cn.com.briberix.framework.persistence.exception.NotSingleRowException;
import cn.com.briberix.framework.persistence.exception.OpenTransactionAndRegisterErrorException;
import cn.com.briberix.framework.persistence.oracle.core.support.MapValueCallback;
import cn.com.briberix.framework.persistence.oracle.core.support.UpdateState;
import cn.com.briberix.framework.persistence.oracle.core.support.transform.BeanValueRowTransform;
import cn.com.briberix.framework.persistence.oracle.core.support.transform.EntityForGetTransform;
import cn.com.briberix.framework.persistence.oracle.core.support.transform.KeyUpCaseLinkedMap;
import cn.com.briberix.framework.persistence.oracle.core.support.transform.MapValueRowTransform;
import cn.com.briberix.framework.persistence.oracle.core.support.transform.SingleObjectRowTransform;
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
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * OraclePersistenceEngine 一种基于Oracle的持久层引擎的设计
 * 
 * <p>
 * 此类的设计实现上采用面向SQL,结合ORM映射等基础特性
 */
public final class OraclePersistenceEngine {
	private static final Logger LOG = Logger.getLogger(OraclePersistenceEngine.class);
	/**
	 * When true, query and executeUpdate log the SQL text and its argument list at info level; the
	 * no-argument and DataSource-only constructors keep it true.
	 */
	private boolean logSql = true;
	/**
	 * Passed to prepareStatement in key mode so that getGeneratedKeys returns a key row after the
	 * insert; the first column of that row is read as a string row id.
	 */
	private static final int RETURN_GENERATED_KEYS_FLAG = Statement.RETURN_GENERATED_KEYS;
	/**
	 * Mode strings travel to executeUpdate inside a Denotation; only this text switches on
	 * generated keys, and any other text, including DEFAULT_UPDATE_MODE, runs a plain update.
	 */
	private static final String RETURN_GENERATED_KEYS_MODE = "return_generated_keys";
	private static final String DEFAULT_UPDATE_MODE = "jdbc_default_update";
	/**
	 * Keyed by entity class name. It is static and concurrent, so every engine and every thread
	 * shares one EntitySqlBridge per class once one has been built.
	 */
	private static final Map entitySqlCache = new ConcurrentHashMap();
	/**
	 * Source of every new connection; while it is null, openConnection and beginTransaction throw
	 * CannotGetConnectionException.
	 */
	private DataSource dataSource;
	/**
	 * The thread's transaction connection, bound with auto-commit off by beginTransaction and
	 * cleared by commit, rollback, rollbackTransaction, setReadOnly failures and endTransaction.
	 */
	private static final ThreadLocal transactionConnection = new ThreadLocal();
	/**
	 * The thread's shared connection, bound by shareConnection. Non-transactional calls reuse it
	 * and never close it; only endShareConnection, beginTransaction or a second shareConnection
	 * closes it.
	 */
	private static final ThreadLocal sharedConnection = new ThreadLocal();
	/**
	 * The thread's TransactionState. Its presence alone puts query and executeUpdate into
	 * transaction mode, whether or not a connection is still bound.
	 */
	private static final ThreadLocal transactionState = new ThreadLocal();

	/**
	 * Leaves dataSource null, so setDataSource must be called before any call that needs a
	 * connection.
	 */
	public OraclePersistenceEngine() {
	}

	public OraclePersistenceEngine(final DataSource dataSource) {
		this.dataSource = dataSource;
	}

	public OraclePersistenceEngine(final DataSource dataSource, final boolean logSql) {
		this.dataSource = dataSource;
		this.logSql = logSql;
	}

	public void setDataSource(final DataSource dataSource) {
		this.dataSource = dataSource;
	}

	/**
	 * Returns a new connection that the caller owns and must close. A SQLException is logged and
	 * wrapped in DataAccessException, and a null connection from the data source raises
	 * CannotGetConnectionException.
	 */
	public Connection openConnection() {
		if (null == this.dataSource) {
			throw new CannotGetConnectionException("数据源不存在");
		}
		Connection conn = null;
		try {
			conn = this.dataSource.getConnection();
			if (conn == null) {
				throw new CannotGetConnectionException("当前无法从当前系统环境获取连接");
			}
		} catch (SQLException ex) {
			LOG.error(ex);
			throw new DataAccessException(ex);
		}
		return conn;
	}

	/**
	 * 根据SQL语句 返回预定类型的List类型的集合
	 * 
	 * @param sql
	 *            sql 运行的SQL
	 * @param queryArgs
	 *            queryArgs SQL参数
	 * @param rowTransform
	 *            rowTransform 映射SQl返回数据
	 * @return List
	 * @throws DataAccessException
	 */
	public List query(final String sql, final Object[] queryArgs, final RowTransform rowTransform) throws DataAccessException {
		// Maps every row with rowTransform into a list; an empty result gives an empty list, never
		// null. Inside a transaction it uses the transaction connection; outside it uses the
		// thread's shared connection if bound, else a connection opened and closed for this call.
		List result = null;
		// The transform is checked before any connection is taken, so failing here leaves nothing
		// to release.
		if (rowTransform == null) {
			throw new DataAccessException("没有提供RowMapper");
		}
		// 判断当前操作模式是否是事务操作模式
		final TransactionState txState = (TransactionState) transactionState.get();
		final boolean isTxOperate = (txState != null);
		LOG.debug("当前查询事务模式 ： " + (isTxOperate ? "[Transaction]" : "[autoCommit]"));
		// The SQL is checked before a connection is opened, so an empty statement never leaves a
		// connection behind.
		if (StringUtil.isStringNull(sql))
			throw new IllegalArgumentException("sql语句为空");
		// 非事务操作模式
		Connection conn = null;
		// isShareConn marks conn as belonging to the thread, so neither the catch nor the finally
		// block may close it.
		boolean isShareConn = false;
		if (!isTxOperate) {
			conn = (Connection) sharedConnection.get();
			if (conn == null) {
				LOG.debug("当前查询操作所使用连接非线程共享");
				conn = openConnection();
			} else {
				isShareConn = true;
				LOG.debug("当前查询操作将使用线程共享连接");
			}
		}
		final long start = System.currentTimeMillis();
		// The trimmed text is both the executed SQL and the statement-cache key, so SQL that
		// differs only in leading or trailing whitespace shares one cached statement.
		final String querySql = sql.trim();
		if (this.logSql)
			LOG.info("[SYSTEM OraclePersistenceEngine 执行查询SQL]" + querySql);
		// Builds a log-only argument list in full, without the 30-character cut that executeUpdate
		// applies; args {5, "abc"} log as (5, abc, ).
		final StringBuffer sb = new StringBuffer("(");
		if (queryArgs != null) {
			for (int i = 0; i < queryArgs.length; i++) {
				sb.append(queryArgs[i]);
				sb.append(", ");
			}
		}
		sb.append(")");
		if (this.logSql)
			LOG.info("[参数]" + sb.toString());
		result = new ArrayList();
		PreparedStatement pstmt = null;
		ResultSet rset = null;
		try {
			if (isTxOperate) {
				// Statements are cached per SQL text in the plain-statement map that
				// beginTransaction created, reused with new parameters on later calls, and closed
				// only when the transaction finishes.
				pstmt = (PreparedStatement) txState.getTransactionModeStmt().get(querySql);
				if (pstmt == null) {
					LOG.info("当前将注册一个新的查询, [SQL] : " + querySql);
					pstmt = requireTransactionConnection().prepareStatement(querySql);
					txState.getTransactionModeStmt().put(querySql, pstmt);
				}
				if (queryArgs != null) {
					for (int i = 0; i < queryArgs.length; i++) {
						// JDBC parameter indexes start at 1, so array slot i binds placeholder
						// i+1.
						JdbcInstrument.setPreparedStatementParameterValue(pstmt, i + 1, queryArgs[i]); // 绑定查询参数
					}
				}
				rset = pstmt.executeQuery();
				while (rset.next()) {
					// Each converted row is appended in cursor order; the transform receives the
					// cursor itself plus the current row number from getRow.
					result.add(rowTransform.convertRow(rset, rset.getRow()));
				}
				// The result set is nulled after closing so the finally block skips it; the cached
				// statement stays open for reuse.
				JdbcInstrument.closeResultSet(rset);
				rset = null;
			} else {
				if (conn == null) {
					LOG.error("当前QUERY操作无法处当前系统环境获取连接");
					throw new CannotGetConnectionException("当前查询操作无法处当前系统环境获取连接");
				}
				// Outside a transaction a fresh statement is prepared on every call and closed in
				// finally, whether the connection is shared or was opened here.
				pstmt = conn.prepareStatement(querySql);
				if (queryArgs != null) {
					for (int i = 0; i < queryArgs.length; i++) {
						JdbcInstrument.setPreparedStatementParameterValue(pstmt, i + 1, queryArgs[i]); // 绑定查询参数
					}
				}
				rset = pstmt.executeQuery();
				while (rset.next()) {
					result.add(rowTransform.convertRow(rset, rset.getRow()));
				}
				JdbcInstrument.closeResultSet(rset);
				rset = null;
			}
		} catch (Exception ex) {
			// A connection opened by this call is closed here; inside a transaction the transaction
			// is only marked, so endTransaction rolls it back, and the closed statement leaves the
			// cache.
			JdbcInstrument.closeResultSet(rset);
			JdbcInstrument.closeStatement(pstmt);
			if (!isTxOperate && !isShareConn) {
				JdbcInstrument.closeConnection(conn);
				conn = null;
			} else if (isTxOperate) {
				txState.getTransactionModeStmt().remove(querySql);
				txState.setTransactionOver(false);
			}
			LOG.debug("释放JDBC资源成功");
			if (ex instanceof SQLException) {
				final SQLException sqlEx = (SQLException) ex;
				LOG.error("SQL State : " + sqlEx.getSQLState());
				LOG.error("SQL ErrorCode : " + sqlEx.getErrorCode());
				LOG.error("SQL异常 : ", ex);
			}

			// DataAccessException and its subclasses, such as CannotGetConnectionException, are
			// rethrown unchanged; every other exception is wrapped.
			if (ex instanceof DataAccessException) {
				throw (DataAccessException) ex;
			}
			throw new DataAccessException(" 查询发生Exception : ", ex);
		} finally {
			// The finally block also runs after the catch. In transaction mode the statement is
			// deliberately left open for the cache, and a shared connection is left open for later
			// calls.
			JdbcInstrument.closeResultSet(rset);
			if (!isTxOperate)
				JdbcInstrument.closeStatement(pstmt);
			if (!isTxOperate && !isShareConn) {
				JdbcInstrument.closeConnection(conn);
				LOG.info("当前查询操作后释放Connection资源");
			}
		}
		return result;
	}

	public List query(final String sql, final RowTransform rowTransform) throws DataAccessException {
		return query(sql, null, rowTransform);
	}

	/**
	 * Loads every row before counting them. Two or more rows raise NotSingleRowException and zero
	 * rows give null.
	 */
	public Object querySingleRow(final String sql, final Object[] queryArgs, final RowTransform rowTransform) throws DataAccessException {
		final List objs = query(sql, queryArgs, rowTransform);
		if (objs.size() > 1) {
			throw new NotSingleRowException("返回了多行数据");
		} else {
			return objs.size() == 0 ? null : objs.get(0);
		}
	}

	public Object querySingleRow(final String sql, final RowTransform rowTransform) throws DataAccessException {
		return querySingleRow(sql, null, rowTransform);
	}

	public Object querySingleObject(final String sql, final Object[] queryArgs) throws DataAccessException {
		return querySingleRow(sql, queryArgs, new SingleObjectRowTransform());
	}

	/**
	 * columnClass is handed to SingleObjectRowTransform as the value type; the shorter overloads
	 * pass null or use the transform's no-argument constructor.
	 */
	public Object querySingleObject(final String sql, final Object[] queryArgs, final Class columnClass) throws DataAccessException {
		return querySingleRow(sql, queryArgs, new SingleObjectRowTransform(columnClass));
	}

	public Object querySingleObject(final String sql, final Class columnClass) throws DataAccessException {
		return querySingleObject(sql, null, columnClass);
	}

	public Object querySingleObject(final String sql) {
		return querySingleObject(sql, null, null);
	}

	/**
	 * Returns one converted value per row; unlike querySingleObject, it accepts any number of
	 * rows.
	 */
	public List querySingleCloumn(final String sql, final Object[] queryArgs, final Class columnClass) throws DataAccessException {
		return query(sql, queryArgs, new SingleObjectRowTransform(columnClass));
	}

	public List querySingleCloumn(final String sql, final Object[] queryArgs) throws DataAccessException {
		return querySingleCloumn(sql, queryArgs, null);
	}

	public List querySingleCloumn(final String sql, final Class columnClass) {
		return querySingleCloumn(sql, null, columnClass);
	}

	public List querySingleCloumn(final String sql) {
		return querySingleCloumn(sql, null, null);
	}

	/**
	 * Each row becomes a map built by MapValueRowTransform; the overloads taking a
	 * MapValueCallback pass it to that transform.
	 */
	public List queryResultMap(final String sql) throws DataAccessException {
		return query(sql, null, new MapValueRowTransform());
	}

	public List queryResultMap(final String sql, final Object[] args) throws DataAccessException {
		return query(sql, args, new MapValueRowTransform());
	}

	public List queryResultMap(final String sql, final MapValueCallback valueCallback) throws DataAccessException {
		return query(sql, null, new MapValueRowTransform(valueCallback));
	}

	public List queryResultMap(final String sql, final Object[] args, final MapValueCallback valueCallback) throws DataAccessException {
		return query(sql, args, new MapValueRowTransform(valueCallback));
	}

	/**
	 * Each row becomes an instance of type built by BeanValueRowTransform.
	 */
	public List queryBeanList(final String sql, final Class type) throws DataAccessException {
		return query(sql, new BeanValueRowTransform(type));
	}

	public List queryBeanList(final String sql, final Object[] args, final Class type) throws DataAccessException {
		return query(sql, args, new BeanValueRowTransform(type));
	}

	/**
	 * No row gives an empty KeyUpCaseLinkedMap rather than null, so callers can read keys without
	 * a null check; two or more rows raise NotSingleRowException.
	 */
	public Map querySingleResultMap(final String sql, final Object[] args) throws DataAccessException {
		final List objList = query(sql, args, new MapValueRowTransform());
		if (objList.size() > 1)
			throw new NotSingleRowException("返回了多行数据");
		return (Map) (objList.size() == 0 ? new KeyUpCaseLinkedMap() : objList.get(0));
	}

	public Map querySingleResultMap(final String sql, final Object[] args, final MapValueCallback valueCallback) throws DataAccessException {
		final List objList = query(sql, args, new MapValueRowTransform(valueCallback));
		if (objList.size() > 1)
			throw new NotSingleRowException("返回了多行数据");
		return (Map) (objList.size() == 0 ? new KeyUpCaseLinkedMap() : objList.get(0));
	}

	/**
	 * Zero rows give null and two or more raise NotSingleRowException, the same as querySingleRow
	 * with a bean transform.
	 */
	public Object querySingleBean(final String sql, final Object[] args, final Class type) throws DataAccessException {

		final List objList = query(sql, args, new BeanValueRowTransform(type));
		if (objList.size() > 1)
			throw new NotSingleRowException("返回了多行数据");
		return objList.size() == 0 ? null : objList.get(0);
	}

	public Map querySingleResultMap(final String sql) throws DataAccessException {
		return querySingleResultMap(sql, null);
	}

	public Object querySingleBean(final String sql, final Class type) throws DataAccessException {
		final List objList = query(sql, new BeanValueRowTransform(type));
		if (objList.size() > 1)
			throw new NotSingleRowException("返回了多行数据");
		return objList.size() == 0 ? null : objList.get(0);
	}

	/**
	 * 根据映射类型和唯一标识获取目标对象
	 * 
	 * @param type
	 * @param id
	 * @return
	 * @deprecated 还没有启用此功能
	 */
	@Deprecated
	public Object getNotUse(final Class type, final Object id) {
		// type must not be null: its name is read for this log line before getEntitySql can check
		// it. The row is mapped with EntityForGetTransform, not BeanValueRowTransform.
		LOG.info("待执行get操作的目标类型 ：" + type.getName() + " ,唯一标识Id ：" + id);

		return this.querySingleRow(getEntitySql(type).getSelectSql(), new Object[] { id }, new EntityForGetTransform(type));
	}

	/**
	 * Binds id as the only parameter of the bridge's select SQL. No match gives null and several
	 * matches raise NotSingleRowException.
	 */
	public Object query(final Class type, final Object id) {
		return this.querySingleBean(getEntitySql(type).getSelectSql(), new Object[] { id }, type);
	}

	/**
	 * A null target does nothing and returns an empty UpdateState. Otherwise the insert runs in
	 * generated-key mode, and the new key is read back into the returned state when the bridge
	 * reports both a table and an identification.
	 */
	public UpdateState save(final Object target) {
		LOG.info("将执行映射save操作的对象 ：" + target);
		if (target == null) {
			return new UpdateState();
		}
		final EntitySqlBridge sqlModel = getEntitySql(target.getClass());
		final Object[] args = buildInsertParams(target, sqlModel.getInsertParamCount());
		return this.insert(sqlModel.getInsertSql(), args, sqlModel.getTable(), sqlModel.getIdentification());
	}

	/**
	 * Binds the non-id fields in field order and the id last (see buildUpdateParams), then runs
	 * the bridge's update SQL as a plain update.
	 */
	public UpdateState update(final Object target) {
		LOG.info("待映射更新操作的Pojo对象 ：" + target);
		if (target == null) {
			return new UpdateState();
		}
		final EntitySqlBridge sqlModel = getEntitySql(target.getClass());
		final Object[] args = buildUpdateParams(target, sqlModel.getUpdateParamCount());
		return this.executeUpdate(sqlModel.getUpdateSql(), args, new Denotation(DEFAULT_UPDATE_MODE));
	}

	/**
	 * Deletes by the value read from the entity's identification field.
	 */
	public UpdateState delete(final Object target) {
		LOG.info("待映射删除操作的Pojo对象 ：" + target);
		if (target == null) {
			return new UpdateState();
		}
		return delete(target.getClass(), getIdValue(target));
	}

	/**
	 * A null type returns an empty UpdateState without touching the database; a null id is still
	 * bound and sent.
	 */
	public UpdateState delete(final Class type, final Object id) {
		LOG.info("待映射删除操作的Pojo类型 ：" + type + ", ID : " + id);
		if (type == null) {
			return new UpdateState();
		}
		return this.executeUpdate(getEntitySql(type).getDeleteSql(), new Object[] { id }, new Denotation(DEFAULT_UPDATE_MODE));
	}

	public UpdateState update(final String sql) throws DataAccessException {
		return this.executeUpdate(sql, null, new Denotation(DEFAULT_UPDATE_MODE));
	}

	public UpdateState insert(final String sql, final Object[] args, final String tableName, final String identification) {
		// Key mode makes executeUpdate store the first generated-key column as the row id; the
		// follow-up select matches that string against rowId.
		final UpdateState ret = this.executeUpdate(sql, args, new Denotation(RETURN_GENERATED_KEYS_MODE));

		// tableName and identification are joined into the SQL text rather than bound, so they
		// must be plain identifiers. The read-back goes through query, so inside a transaction it
		// runs on the same connection and sees the uncommitted row. In batch mode no row id comes
		// back, so no key is set.
		if (StringUtil.isStringNotNull(tableName) && StringUtil.isStringNotNull(identification) && ret.getRowId() != null) {
			// Example: table ORDERS and identification ID give select ID from ORDERS where
			// rowId=?, with the returned row id as its one argument.
			final Long id = (Long) querySingleObject("select " + identification + " from " + tableName + " where rowId=?",
					new Object[] { ret.getRowId() }, Long.class);
			ret.setKey(id);
		}
		return ret;
	}

	/**
	 * disposeSqlParamArgs turns args into the positional array for sql; after that, the insert and
	 * key read-back work as in the array overload.
	 */
	public UpdateState insert(final String sql, final Object args, final String tableName, final String identification) {

		final Object[] arglist = JdbcInstrument.disposeSqlParamArgs(sql, args);
		final UpdateState ret = this.executeUpdate(sql, arglist, new Denotation(RETURN_GENERATED_KEYS_MODE));

		if (StringUtil.isStringNotNull(tableName) && StringUtil.isStringNotNull(identification) && ret.getRowId() != null) {
			final Long id = (Long) querySingleObject("select " + identification + " from " + tableName + " where rowId=?",
					new Object[] { ret.getRowId() }, Long.class);
			ret.setKey(id);
		}
		return ret;
	}

	/**
	 * The map form resolves args against the SQL with disposeSqlParamArgsForMap, then behaves like
	 * the array overload.
	 */
	public UpdateState insert(final String sql, final Map args, final String tableName, final String identification) {
		final Object[] arglist = JdbcInstrument.disposeSqlParamArgsForMap(sql, args);
		final UpdateState ret = this.executeUpdate(sql, arglist, new Denotation(RETURN_GENERATED_KEYS_MODE));

		if (StringUtil.isStringNotNull(tableName) && StringUtil.isStringNotNull(identification) && ret.getRowId() != null) {
			final Long id = (Long) querySingleObject("select " + identification + " from " + tableName + " where rowId=?",
					new Object[] { ret.getRowId() }, Long.class);
			ret.setKey(id);
		}
		return ret;
	}

	public UpdateState update(final String sql, final Object[] args) {
		return this.executeUpdate(sql, args, new Denotation(DEFAULT_UPDATE_MODE));
	}

	public UpdateState update(final String sql, final Object args) {
		final Object[] arglist = JdbcInstrument.disposeSqlParamArgs(sql, args);
		return this.executeUpdate(sql, arglist, new Denotation(DEFAULT_UPDATE_MODE));
	}

	public UpdateState update(final String sql, final Map args) {
		final Object[] arglist = JdbcInstrument.disposeSqlParamArgsForMap(sql, args);
		return this.executeUpdate(sql, arglist, new Denotation(DEFAULT_UPDATE_MODE));
	}

	/**
	 * 数据操作 包括添加 、删除、更新
	 * 
	 * @param strSql
	 *            SQL语句
	 * @param args
	 *            参数
	 * @param mode
	 *            操作模式
	 * @return UpdateState
	 * @throws DataAccessException
	 */
	private UpdateState executeUpdate(final String strSql, final Object[] args, final Denotation mode) throws DataAccessException {
		// Chooses one of four paths: adding to a batch (transaction with batch mode on), a cached
		// key-mode statement, a cached plain statement, or a fresh statement on a non-transaction
		// connection.
		final TransactionState txState = (TransactionState) transactionState.get();
		final boolean isTxOperate = (txState != null);
		LOG.debug("当前update模式 ： " + (isTxOperate ? "[Transaction]" : "[AutoCommit]"));
		// The SQL is checked before a connection is opened, so an empty statement leaks nothing.
		if (StringUtil.isStringNull(strSql))
			throw new IllegalArgumentException("sql语句为空");
		Connection conn = null;
		boolean isShareConn = false;
		if (!isTxOperate) {
			conn = (Connection) sharedConnection.get();
			if (conn == null) {
				LOG.info("当前更新操作所使用连接非线程共享");
				conn = openConnection();
			} else {
				isShareConn = true;
				LOG.info("当前更新操作将使用线程共享连接");
			}
		}
		// Trimmed for the same reason as in query: the text is also the key in the transaction
		// statement maps.
		final String sql = strSql.trim();
		if (this.logSql)
			LOG.info("[SYSTEM OraclePersistenceEngine 执行更新SQL]" + sql);
		final StringBuffer sb = new StringBuffer("(");
		if (args != null) {
			for (int i = 0; i < args.length; i++) {
				// Arguments whose text is longer than 30 characters are logged through
				// StringUtil.subString(..., 0, 30) followed by "..."; nulls log as null.
				if (args[i] != null && args[i].toString().length() > 30) {
					sb.append(StringUtil.subString(args[i].toString(), 0, 30) + "...");
				} else {
					sb.append(args[i]);
				}
				sb.append(", ");
			}
		}
		sb.append(")");
		if (this.logSql)
			LOG.info("[参数]" + sb.toString());
		final UpdateState updateState = new UpdateState();
		PreparedStatement pstmt = null;
		try {
			if (isTxOperate) {
				// In batch mode, parameters are only added to a batch and nothing runs until
				// executeBatch. mode is ignored here, so no generated key is requested, and the
				// returned UpdateState is left as constructed.
				if (txState.isBatchUpdateMode()) {
					pstmt = (PreparedStatement) txState.getBatchModeStmt().get(sql);
					if (pstmt == null) {
						if (this.logSql)
							LOG.info("当前将注册一个新的batch, [SQL] : " + sql);
						// Every call with the same SQL reuses one statement, so three calls with
						// one SQL text add three parameter sets to a single batch.
						pstmt = requireTransactionConnection().prepareStatement(sql);
						txState.getBatchModeStmt().put(sql, pstmt);
					}
					if (args != null) {
						for (int i = 0; i < args.length; i++) {
							JdbcInstrument.setPreparedStatementParameterValue(pstmt, i + 1, args[i]); // 绑定更新参数
						}
					}
					pstmt.addBatch();
					LOG.info("[批处理更新模式] ... 加入到Batch ...");
				} else {
					if (mode.getDenotation().equals(RETURN_GENERATED_KEYS_MODE)) {
						LOG.info("进入返回key更新模式");
						// The key-mode map is created on the first key-mode update, whereas
						// beginTransaction creates the plain map up front.
						if (txState.getTransactionKeyModeStmt() == null) {
							txState.setTransactionKeyModeStmt(new HashMap());
						}
						pstmt = (PreparedStatement) txState.getTransactionKeyModeStmt().get(sql);

						if (pstmt == null) {
							LOG.info("当前将注册一个新的Key模式数据更新Statement, [SQL] : " + sql);
							// Key-mode statements live in their own map because only they are
							// prepared with RETURN_GENERATED_KEYS; a plain statement with the same
							// SQL would return no keys.
							pstmt = requireTransactionConnection().prepareStatement(sql, RETURN_GENERATED_KEYS_FLAG);
							txState.getTransactionKeyModeStmt().put(sql, pstmt);
						}
					} else {
						pstmt = (PreparedStatement) txState.getTransactionModeStmt().get(sql);
						if (pstmt == null) {
							LOG.info("当前将注册一个新的数据更新Statement, [SQL] : " + sql);
							pstmt = requireTransactionConnection().prepareStatement(sql);
							txState.getTransactionModeStmt().put(sql, pstmt);
						}
					}
					if (args != null) {
						for (int i = 0; i < args.length; i++) {
							JdbcInstrument.setPreparedStatementParameterValue(pstmt, i + 1, args[i]); // 绑定更新参数
						}
					}
					if (mode.getDenotation().equals(RETURN_GENERATED_KEYS_MODE)) {
						updateState.setRow(pstmt.executeUpdate());
						// Only the first column of the first generated-key row is kept, as a
						// string; when no key row comes back, setRowId is not called.
						final ResultSet rs = pstmt.getGeneratedKeys();
						if (rs.next()) {
							updateState.setRowId(rs.getString(1));
						}
					} else {
						updateState.setRow(pstmt.executeUpdate());
					}
				}
			} else {
				if (conn == null) {
					LOG.error("当前UPDATE操作无法处当前系统环境获取连接");
					throw new CannotGetConnectionException("当前查询操作无法处当前系统环境获取连接");
				}
				ResultSet rs = null;
				// Outside a transaction a fresh statement is prepared on each call, with the
				// generated-keys flag only in key mode.
				if (mode.getDenotation().equals(RETURN_GENERATED_KEYS_MODE)) {
					pstmt = conn.prepareStatement(sql, RETURN_GENERATED_KEYS_FLAG);
				} else {
					pstmt = conn.prepareStatement(sql);
				}
				if (args != null) {
					for (int i = 0; i < args.length; i++) {
						JdbcInstrument.setPreparedStatementParameterValue(pstmt, i + 1, args[i]); // 绑定更新参数
					}
				}
				if (mode.getDenotation().equals(RETURN_GENERATED_KEYS_MODE)) {
					updateState.setRow(pstmt.executeUpdate());
					rs = pstmt.getGeneratedKeys();
					if (rs.next()) {
						updateState.setRowId(rs.getString(1));
					}
				} else {
					updateState.setRow(pstmt.executeUpdate());
				}
			}
		} catch (final Exception ex) {
			// Only a connection opened by this call is closed here. A shared connection stays
			// bound, and a transaction keeps its connection and cached statements for
			// endTransaction to roll back.
			if (!isTxOperate && !isShareConn) {
				JdbcInstrument.closeConnection(conn);
				conn = null;
				LOG.info("<异常处理> 释放Connection资源成功");
			} else if (isTxOperate) {
				txState.setTransactionOver(false);
			}
			if (ex instanceof SQLException) {
				final SQLException sqlEx = (SQLException) ex;
				LOG.error("SQL State : " + sqlEx.getSQLState());
				LOG.error("SQL ErrorCode : " + sqlEx.getErrorCode());
				LOG.error("SQL异常 : ", ex);
			}
			if (ex instanceof DataAccessException) {
				throw (DataAccessException) ex;
			}
			throw new DataAccessException("Exception : ", ex);
		} finally {
			// Non-transactional calls close both statement and connection, calls on a shared
			// connection close only the statement, and transaction statements stay open in their
			// cache.
			if (!isShareConn) {
				if (!isTxOperate) {
					JdbcInstrument.closeStatement(pstmt);
					JdbcInstrument.closeConnection(conn);
					LOG.info("<普通模式> 关闭所有JDBC资源");
				}
			} else {
				JdbcInstrument.closeStatement(pstmt);
			}
		}
		return updateState;
	}

	/**
	 * Binds a new connection with auto-commit off, plus a TransactionState holding an empty
	 * plain-statement map, to the thread. A shared connection or transaction connection already
	 * bound is closed and unbound and an error is thrown instead, so the thread is left with
	 * neither.
	 */
	public void beginTransaction() {
		Connection tx = null;
		final Connection shareConn = (Connection) sharedConnection.get();
		if (shareConn != null) {
			JdbcInstrument.closeConnection(shareConn);
			sharedConnection.set(null);
			throw new DataAccessException("事务启动失败错误,当前线程已存在共享连接并处于自动提交模式");
		}
		tx = (Connection) transactionConnection.get();
		try {
			if (tx != null) {
				if (JdbcInstrument.closeConnection(tx))
					tx = null;
				transactionConnection.set(null);
				transactionState.set(null);
				throw new NestedTransactionException("事务启动错误，发生了事务嵌套,此原因由重复启动事务或线程中某次事务状态对象没有被清理");
			}
			if (null == this.dataSource) {
				throw new CannotGetConnectionException("数据源不存在,数据源或许没有正常初始化或已经失效");
			}
			tx = this.dataSource.getConnection();
			// Auto-commit is turned off before the connection is bound, so every statement until
			// commit or rollback joins one transaction.
			tx.setAutoCommit(false);
			transactionConnection.set(tx);
			final TransactionState txState = new TransactionState();
			txState.setTransactionModeStmt(new HashMap());
			transactionState.set(txState);
			LOG.info("事务状态 [ --- 成功开启 --- ]");
		} catch (final Exception ex) {
			// Any failure, including the nested-transaction and missing-data-source errors raised
			// above, clears both thread locals. DataAccessException instances are rethrown as they
			// are; anything else becomes OpenTransactionAndRegisterErrorException.
			if (JdbcInstrument.closeConnection(tx))
				tx = null;
			transactionConnection.set(null);
			transactionState.set(null);
			if (ex instanceof SQLException) {
				final SQLException sqlEx = (SQLException) ex;
				LOG.error("SQL State : " + sqlEx.getSQLState());
				LOG.error("SQL ErrorCode : " + sqlEx.getErrorCode());
				LOG.error("SQL异常 : ", ex);
			}
			if (ex instanceof DataAccessException) {
				throw (DataAccessException) ex;
			}
			throw new OpenTransactionAndRegisterErrorException("事务开启动作失败 : ", ex);
		}
	}

	/**
	 * Throws before doing anything unless both a connection and a state are bound. On success it
	 * commits, closes every cached statement, restores auto-commit, closes the connection and
	 * clears both thread locals. On failure it leaves them bound and marks the state failed, so
	 * endTransaction rolls back and releases them.
	 */
	public void commit() throws DataAccessException {
		final Connection conn = requireTransactionConnection();
		final TransactionState txState = requireTransactionState();
		try {
			conn.commit();
			Map stmts = txState.getTransactionModeStmt();
			if (stmts != null) {
				closeStatements(stmts);
				txState.setTransactionModeStmt(null);
			}
			stmts = txState.getTransactionKeyModeStmt();
			if (stmts != null) {
				closeStatements(stmts);
				txState.setTransactionKeyModeStmt(null);
			}
			stmts = txState.getBatchModeStmt();
			if (stmts != null) {
				closeStatements(stmts);
				txState.setBatchModeStmt(null);
			}
			// Auto-commit is reset before closing, so the connection does not go back to the data
			// source in manual-commit mode.
			restoreAutoCommit(conn);
			JdbcInstrument.closeConnection(conn);
			LOG.info("[commit] ：数据库资源释放......");
			transactionConnection.set(null);
			transactionState.set(null);
			LOG.info("事务状态 [ --- 提交 --- ]");
		} catch (final Exception ex) {
			txState.setTransactionOver(false);
			txState.setExceptionOccur(true);

			if (ex instanceof SQLException) {
				final SQLException sqlEx = (SQLException) ex;
				LOG.error("SQL State : " + sqlEx.getSQLState());
				LOG.error("SQL ErrorCode : " + sqlEx.getErrorCode());
				LOG.error("SQL异常 : ", ex);
			}

			if (ex instanceof DataAccessException) {
				throw (DataAccessException) ex;
			}
			throw new DataAccessException("Exception : ", ex);
		}
	}

	public void rollback() throws DataAccessException {
		LOG.info("事务状态 [ --- 开始回滚 --- ]");
		// The connection is closed and both thread locals cleared even when the rollback itself
		// fails; cached statements are closed first.
		final Connection conn = requireTransactionConnection();
		try {
			conn.rollback();
			LOG.debug("回滚成功......");
		} catch (final Exception ex) {
			if (ex instanceof SQLException) {
				final SQLException sqlEx = (SQLException) ex;
				LOG.error("SQL State : " + sqlEx.getSQLState());
				LOG.error("SQL ErrorCode : " + sqlEx.getErrorCode());
				LOG.error("SQL异常 : ", ex);
			}
			// Every failure is wrapped in a new DataAccessException, even a DataAccessException,
			// unlike the other methods, which rethrow those unchanged.
			throw new DataAccessException("Exception : ", ex);
		} finally {
			// Statements are closed while the state is still bound, because
			// closeTransactionStatements finds them through the thread local that is cleared just
			// after.
			closeTransactionStatements();
			JdbcInstrument.closeConnection(conn);
			transactionConnection.set(null);
			transactionState.set(null);
		}
	}

	/**
	 * 设置transaction只读模式
	 * 
	 * @param readOnly
	 * @throws DataAccessException
	 */
	public void setReadOnly(final boolean readOnly) {
		// Acts only on the transaction connection, so beginTransaction must come first. If the
		// driver rejects the change, the connection is closed and the whole transaction is removed
		// from the thread before DataAccessException is thrown.
		Connection conn = requireTransactionConnection();
		boolean closed = false;
		try {
			conn.setReadOnly(readOnly);
		} catch (final SQLException sqlEx) {
			closed = JdbcInstrument.closeConnection(conn);
			transactionConnection.set(null);
			transactionState.set(null);
			if (closed)
				conn = null;
			throw new DataAccessException(sqlEx);
		} catch (final Exception ex) {
			closed = JdbcInstrument.closeConnection(conn);
			transactionConnection.set(null);
			transactionState.set(null);
			if (closed)
				conn = null;
			throw new DataAccessException("未知异常", ex);
		} finally {
			if (closed)
				JdbcInstrument.closeConnection(conn);
		}
	}

	/**
	 * Rolls back the whole bound transaction. Whether or not the rollback succeeds, the connection
	 * is closed, cached statements are closed and both thread locals are cleared, and a failure is
	 * wrapped in DataAccessException.
	 */
	public void rollbackTransaction(final String name) throws DataAccessException {
		final Connection tx = requireTransactionConnection();
		try {
			tx.rollback();
			JdbcInstrument.closeConnection(tx);
			transactionConnection.set(null);
		} catch (final SQLException sqlEx) {
			JdbcInstrument.closeConnection(tx);
			transactionConnection.set(null);
			throw new DataAccessException(sqlEx);
		} catch (final Exception ex) {
			JdbcInstrument.closeConnection(tx);
			transactionConnection.set(null);
			throw new DataAccessException("未知异常", ex);
		} finally {
			JdbcInstrument.closeConnection(tx);
			// This must run before the state is cleared on the next step, since
			// closeTransactionStatements reaches the statements through that state.
			closeTransactionStatements();
			transactionState.set(null);
		}
	}

	/**
	 * Final cleanup for a transaction. Because the shown code never sets transactionOver to true,
	 * any state still bound triggers a rollback; all cached statements are then closed and the
	 * state cleared, and afterwards auto-commit is restored and the connection closed and unbound.
	 * A rollback failure is thrown only after all of this, so resources are released either way.
	 */
	public void endTransaction() {
		LOG.info("[End Transaction] : 获取线程资源");
		final Connection tx = (Connection) transactionConnection.get();
		final TransactionState txState = (TransactionState) transactionState.get();
		Exception rollbackError = null;
		if (txState != null) {
			LOG.info("isCommitExceptionOccur : " + txState.isExceptionOccur() + ", isTransactionOver : "
					+ txState.isTransactionOver());
			if (!txState.isTransactionOver() || txState.isExceptionOccur()) {
				try {
					if (tx != null) {
						tx.rollback();
						LOG.info("[End Transaction] : Rollback......");
					} else {
						// A state without a connection is recorded as CannotGetConnectionException
						// and thrown once cleanup has finished.
						throw new CannotGetConnectionException("Connection对象不存在，无法执行回滚操作！");
					}
				} catch (final Exception ex) {
					// The error is held instead of thrown so that the statements and connection
					// below are still released.
					rollbackError = ex;
				}
			}
			LOG.info("[End Transaction] ：数据库资源最终释放 #### 开始 ####");
			Map stmts = txState.getTransactionModeStmt();
			if (stmts != null) {
				closeStatements(stmts);
				LOG.info("[End Transaction] ：一般事务资源释放......");
			}
			stmts = txState.getTransactionKeyModeStmt();
			if (stmts != null) {
				closeStatements(stmts);
				LOG.info("[End Transaction] ：Key模式事务资源释放......");
			}
			stmts = txState.getBatchModeStmt();
			if (stmts != null) {
				closeStatements(stmts);
				LOG.info("[End Transaction] ：批处理资源释放......");
			}
			transactionState.set(null);
			LOG.info("[End Transaction] ：线程资源释放......");
		}
		restoreAutoCommit(tx);
		JdbcInstrument.closeConnection(tx);
		if (tx != null) {
			transactionConnection.set(null);
			LOG.info("[End Transaction] ：connection资源释放......");
		}
		if (rollbackError != null) {
			if (rollbackError instanceof SQLException) {
				final SQLException sqlEx = (SQLException) rollbackError;
				LOG.error("SQL State : " + sqlEx.getSQLState());
				LOG.error("SQL ErrorCode : " + sqlEx.getErrorCode());
				LOG.error("SQL异常 : ", rollbackError);
			}
			if (rollbackError instanceof DataAccessException) {
				throw (DataAccessException) rollbackError;
			}
			throw new DataAccessException("Exception : ", rollbackError);
		}
		LOG.info("[End Transaction] ：数据库资源释放完成 #### 结束 ####");
	}

	/**
	 * 开启JDBC update批处理模式
	 */
	public void startBatch() {
		// Requires a bound transaction state. From here each executeUpdate adds its parameters to
		// a per-SQL batch instead of running, until executeBatch; the batch map is replaced with a
		// new empty one.
		final TransactionState txState = requireTransactionState();
		txState.setBatchUpdateMode(true);
		txState.setBatchModeStmt(new HashMap());
		LOG.info("[批处理更新模式]  ...开始...");
	}

	/**
	 * Runs each batched statement and returns one int[] of update counts per distinct SQL, in
	 * HashMap iteration order, which need not match the order of first use. Example: two updates
	 * with SQL A and one with SQL B give two arrays, of lengths 2 and 1. Without startBatch the
	 * map is null and null is returned. Afterwards batch mode is off, but the statements stay in
	 * the map until the transaction ends.
	 */
	public List executeBatch() {
		List result = null;
		final TransactionState txState = requireTransactionState();
		final Map batchModeStmt = txState.getBatchModeStmt();
		try {
			if (batchModeStmt != null) {
				result = new ArrayList();
				PreparedStatement pstmt = null;
				final Iterator it = batchModeStmt.values().iterator();
				while (it.hasNext()) {
					pstmt = (PreparedStatement) it.next();
					System.out.println("########################");
					result.add(pstmt.executeBatch());
					// Clearing each batch after it runs keeps a later executeBatch from resending
					// the same parameter sets.
					pstmt.clearBatch();
				}
			}
		} catch (final Exception ex) {
			// On failure the transaction is marked for rollback and every batched statement is
			// closed; the statements remain in the map, so commit or endTransaction goes over them
			// again.
			if (txState != null)
				txState.setTransactionOver(false);
			if (batchModeStmt != null) {
				final Iterator it = batchModeStmt.values().iterator();
				PreparedStatement pstmt = null;
				while (it.hasNext()) {
					pstmt = (PreparedStatement) it.next();
					JdbcInstrument.closeStatement(pstmt);
				}
			}
			if (ex instanceof SQLException) {
				final SQLException sqlEx = (SQLException) ex;
				LOG.error("SQL State : " + sqlEx.getSQLState());
				LOG.error("SQL ErrorCode : " + sqlEx.getErrorCode());
				LOG.error("SQL异常 : ", ex);
			}
			if (ex instanceof DataAccessException) {
				throw (DataAccessException) ex;
			}
			txState.setBatchUpdateMode(false);
			throw new DataAccessException("executeBatch exception : ", ex);
		}
		txState.setBatchUpdateMode(false);
		LOG.info("[批处理更新模式]  ...执行完毕...");
		return result;
	}

	public void shareConnection() throws DataAccessException {
		// 第一步 检查当前事务状态对象是否存在
		// 第二步 检查当前共享连接状态对象是否存在
		// 第三步 生成新的共享连接对象
		if (transactionState.get() != null) {
			this.rollback();
			transactionState.set(null);
			transactionConnection.set(null);
			throw new DataAccessException("当前线程已存在数据库事务操作状态，共享Connection对象失败。");
		}
		Connection conn = (Connection) sharedConnection.get();
		// A shared connection that is already bound is closed and unbound rather than reused, and
		// the call fails, so calling shareConnection twice leaves the thread with none.
		if (conn != null) {
			final boolean closed = JdbcInstrument.closeConnection(conn);
			sharedConnection.set(null);
			if (closed)
				conn = null;
			throw new DataAccessException("当前线程已存在未知Connection,共享失败。");
		} else {
			conn = openConnection();
			sharedConnection.set(conn);
			LOG.info("共享数据库连接模式 [开始]");
		}
	}

	/**
	 * Closes and unbinds the shared connection, after which non-transactional calls open a
	 * connection per call again. Throws if none is bound.
	 */
	public void endShareConnection() throws DataAccessException {
		Connection conn = (Connection) sharedConnection.get();
		if (null == conn) {
			throw new DataAccessException("当前线程没有共享连接或共享Connection丢失");
		}
		final boolean closed = JdbcInstrument.closeConnection(conn);
		sharedConnection.set(null);
		if (closed) {
			conn = null;
		}
		LOG.info("共享数据库连接模式 [结束]");
	}

	/**
	 * On the first call for a class, builds an EntitySqlBridge from an instance made by
	 * ObjectUtility.buildObject and caches it by class name; later calls return the cached bridge.
	 * Concurrent first calls may each build one, and the last put stays in the cache. Build
	 * failures are logged and wrapped in DataAccessException.
	 */
	public static EntitySqlBridge getEntitySql(final Class entityType) {
		if (entityType == null) {
			throw new NullPointerException("必须指定实体类型信息");
		}
		final Object entitySqlBridge = entitySqlCache.get(entityType.getName());
		if (entitySqlBridge == null) {
			try {
				final EntitySqlBridge entitySql = new EntitySqlBridge(ObjectUtility.buildObject(entityType));
				entitySqlCache.put(entityType.getName(), entitySql);
				return entitySql;
			} catch (final Exception e) {
				LOG.error(e);
				throw new DataAccessException(e);
			}
		}
		return (EntitySqlBridge) entitySqlBridge;
	}

	/**
	 * Used by every transaction-mode path to reach the bound connection; if none is bound, it
	 * throws CannotGetConnectionException.
	 */
	private Connection requireTransactionConnection() throws DataAccessException {
		final Connection conn = (Connection) transactionConnection.get();
		if (conn == null) {
			LOG.error("当前更新操作无法从当前系统环境获取连接");
			throw new CannotGetConnectionException("事务关联的Connetion对象不存在或被关闭");
		}
		return conn;
	}

	/**
	 * Used by commit, startBatch and executeBatch; without a bound state they fail here before
	 * touching anything.
	 */
	private TransactionState requireTransactionState() {
		final TransactionState txState = (TransactionState) transactionState.get();
		if (txState == null) {
			throw new DataAccessException("事务状态不存在被关闭");
		}
		return txState;
	}

	/**
	 * Per-thread record of one transaction: three maps from trimmed SQL text to open
	 * PreparedStatements (plain, generated-key and batch), the batch-mode switch, and the two
	 * flags endTransaction checks to decide on a rollback.
	 */
	private static final class TransactionState {
		/**
		 * Set only when commit fails, so that endTransaction rolls back.
		 */
		private boolean exceptionOccur = false;
		/**
		 * endTransaction rolls back while this is false; the shown code only ever sets it to
		 * false.
		 */
		private boolean transactionOver = false;
		/**
		 * When true, executeUpdate adds to batches instead of executing; set by startBatch and
		 * cleared by executeBatch.
		 */
		private boolean batchUpdateMode = false;
		/**
		 * Created by startBatch; stays null for transactions that never batch.
		 */
		private Map batchModeStmt = null;
		/**
		 * Created by beginTransaction and shared by queries and plain updates, so a query and an
		 * update with identical SQL text reuse one statement.
		 */
		private Map transactionModeStmt = null;
		/**
		 * Created by the first key-mode update in the transaction.
		 */
		private Map transactionKeyModeStmt = null;

		public boolean isExceptionOccur() {
			return exceptionOccur;
		}

		public void setExceptionOccur(final boolean exceptionOccur) {
			this.exceptionOccur = exceptionOccur;
		}

		public boolean isTransactionOver() {
			return transactionOver;
		}

		public void setTransactionOver(final boolean transactionOver) {
			this.transactionOver = transactionOver;
		}

		public boolean isBatchUpdateMode() {
			return batchUpdateMode;
		}

		public void setBatchUpdateMode(final boolean batchUpdateMode) {
			this.batchUpdateMode = batchUpdateMode;
		}

		public Map getBatchModeStmt() {
			return batchModeStmt;
		}

		public void setBatchModeStmt(final Map batchModeStmt) {
			this.batchModeStmt = batchModeStmt;
		}

		public Map getTransactionModeStmt() {
			return transactionModeStmt;
		}

		public void setTransactionModeStmt(final Map transactionModeStmt) {
			this.transactionModeStmt = transactionModeStmt;
		}

		public Map getTransactionKeyModeStmt() {
			return transactionKeyModeStmt;
		}

		public void setTransactionKeyModeStmt(final Map transactionKeyModeStmt) {
			this.transactionKeyModeStmt = transactionKeyModeStmt;
		}
	}

	private Object[] buildInsertParams(final Object target, final int paramCount) {
		// Values follow the bridge's field order, which must match its insert SQL placeholders.
		// With IdMode ASSIGNED every field is included; otherwise the identification field is
		// skipped. Example: fields id, name, age with id as identification give [name, age], or
		// [id, name, age] under IdMode ASSIGNED. paramCount must equal the number of values
		// placed, or the array overflows or ends in nulls.
		final Object[] args = new Object[paramCount];
		Field field;
		int argcount = 0;
		String fieldName;
		final EntitySqlBridge sqlModel = getEntitySql(target.getClass());
		final Iterator fit = sqlModel.getFieldNameIterator();
		while (fit.hasNext()) {
			fieldName = (String) fit.next();
			field = sqlModel.getPojoSqlField(fieldName);
			LOG.debug("IdMode : " + sqlModel.getIdMode() + " : fieldName : " + fieldName);
			// IdMode为ASSIGNED时主键字段同样作为插入参数
			if (EntitySqlBridge.ASSIGNED == sqlModel.getIdMode()) {
				args[argcount++] = ObjectUtility.getPrivateFieldValue(field, target);
			} else if (!sqlModel.getIdentification().equals(fieldName)) {
				args[argcount++] = ObjectUtility.getPrivateFieldValue(field, target);
			}
		}
		return args;
	}

	/**
	 * Non-id fields fill the array from the front in field order and the id takes the last slot,
	 * matching update SQL whose final placeholder is the id. Example: fields id, name, age with id
	 * as identification and paramCount 3 give [name, age, id]. paramCount must count every field
	 * including the id, or a value is overwritten or the array overflows.
	 */
	private Object[] buildUpdateParams(final Object target, final int paramCount) {
		final Object[] args = new Object[paramCount];
		Field field;
		int argcount = 0;
		String fieldName;
		final EntitySqlBridge sqlModel = getEntitySql(target.getClass());
		final Iterator fit = sqlModel.getFieldNameIterator();
		while (fit.hasNext()) {
			fieldName = (String) fit.next();
			field = sqlModel.getPojoSqlField(fieldName);
			if (sqlModel.getIdentification().equals(fieldName)) {
				args[paramCount - 1] = ObjectUtility.getPrivateFieldValue(field, target);
			} else {
				args[argcount++] = ObjectUtility.getPrivateFieldValue(field, target);
			}
		}
		return args;
	}

	/**
	 * Reads the identification field's value directly from the object through
	 * ObjectUtility.getPrivateFieldValue.
	 */
	private Object getIdValue(final Object obj) {
		final EntitySqlBridge sqlModel = getEntitySql(obj.getClass());
		final Field idField = sqlModel.getPojoSqlField(sqlModel.getIdentification());
		return ObjectUtility.getPrivateFieldValue(idField, obj);
	}

	/**
	 * A null or already closed connection is skipped, and SQL errors are only logged, so the close
	 * that follows still runs.
	 */
	private void restoreAutoCommit(final Connection conn) {
		if (conn != null) {
			try {
				if (!conn.isClosed())
					conn.setAutoCommit(true);
				LOG.debug("设定为自动提交模式");
			} catch (final SQLException ex) {
				LOG.error("SQL State : " + ex.getSQLState());
				LOG.error("SQL ErrorCode : " + ex.getErrorCode());
				LOG.error("SQL异常 : ", ex);
			}
		}
	}

	/**
	 * Closes every statement in the map but leaves its entries in place; callers then null the map
	 * or clear the whole state.
	 */
	private void closeStatements(final Map stmts) {
		final Iterator it = stmts.values().iterator();
		PreparedStatement pstmt = null;
		while (it.hasNext()) {
			pstmt = (PreparedStatement) it.next();
			JdbcInstrument.closeStatement(pstmt);
		}
		LOG.info("[commit] ：TX STMT 资源释放......");
	}

	/**
	 * Closes the plain, key-mode and batch statements of this thread's transaction, as both
	 * rollbacks do. Without a transaction state nothing happens.
	 */
	private void closeTransactionStatements() {
		final TransactionState txState = (TransactionState) transactionState.get();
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
