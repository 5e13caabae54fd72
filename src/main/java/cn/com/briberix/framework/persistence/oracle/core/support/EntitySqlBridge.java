package cn.com.briberix.framework.persistence.oracle.core.support;

import cn.com.briberix.framework.persistence.TableInfomationProvider;
import cn.com.briberix.framework.persistence.exception.DataAccessException;
import cn.com.briberix.framework.persistence.exception.EntitySqlFieldNotExistException;
import cn.com.briberix.framework.persistence.exception.RegisterSqlStringException;
import cn.com.briberix.framework.util.StringUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * <p>
 * 实体注册 桥 <br/>
 * 对单个注册实体进行分析可以生成 select,update,delete,insert 等sql 执行语句，<br/>
 * 也可以获取注册的参数值顺序供解析器进行分析。
 * </p>
 */
public class EntitySqlBridge {

	private static final Logger logger = Logger.getLogger(EntitySqlBridge.class);

	/**
	 * 自动设置当前主键项，更新下一个ID
	 */
	public static final int DB_IDENTITY = -1;

	/**
	 * 主键，需要手动设置的
	 */
	public static final int ASSIGNED = -2;

	/**
	 * 无主键编号.
	 */
	public static final int NO_KEY_ID = -3;

	/**
	 * 当前绑定的实体类型
	 */
	private String pojoClazz = "";

	/**
	 * 查询语句
	 */
	private String selectSql = "";

	/**
	 * 插入语句
	 */
	private String insertSql = "";
	/**
	 * 更新语句
	 */
	private String updateSql = "";

	/**
	 * 删除语句
	 */
	private String deleteSql = "";

	private static final String CONTENT_ID_ALIAS = "ci.contentId";

	/**
	 * 由 getListSelectColumn 返回的列
	 */
	private String selectColumn = "";
	/**
	 * 列表select语句 中查询的字段列表，由 getSelectColumn 返回
	 */
	private String listSelectColumn = "";

	/**
	 * insert 语句的参数个数
	 */
	private int insertParamCount;

	/**
	 * update 语句的参数个数
	 */
	private int updateParamCount;

	/**
	 * 扫描的ID
	 */
	private String idName;

	/**
	 * 注册ID的模式,如果idMode == ASSIGNED 则表明当前主键为 assigned
	 */
	private int idMode;

	/**
	 * 目标VO 的field 与对应的映射
	 */
	private Map fieldMap = new LinkedHashMap();

	public EntitySqlBridge() {

	}

	/**
	 * The provider object is itself the mapped entity.
	 */
	public EntitySqlBridge(final TableInfomationProvider provider) {
		initFromProvider(provider);
	}

	public EntitySqlBridge(String tableName, // 数据库表名
			String id, // 数据库表的主键
			String tableAlias,
			String contentAlias,
			List colName, // 表字段名称
			Set ignoreNames, // 忽略的字段名称
			int idMode) {
		initFromTable(tableName, id, tableAlias, contentAlias, colName, ignoreNames, idMode);
	}

	/**
	 * 根据实体的非静态、非final 字段生成 select,insert,update,delete 语句
	 */
	private void initFromProvider(final TableInfomationProvider provider) {
		if (StringUtil.isStringNull(provider.obtainTableName())) {
			throw new RegisterSqlStringException("没有提供pojo相匹配的表名");
		}

		// 对于无主键的类型，无需检测主键名称
		if (provider.obtainIdMode() != NO_KEY_ID
				&& StringUtil.isStringNull(provider.obtainIdName())) {
			throw new RegisterSqlStringException("没有提供相关表的主键名称");
		}

		// Columns come from the provider's own class; inherited fields are not mapped.
		Class clazz = provider.getClass();
		pojoClazz = clazz.getName();
		logger.info("当前注册的Pojo类型 ： " + pojoClazz);

		Field[] fields = clazz.getDeclaredFields();

		idName = provider.obtainIdName();
		idMode = provider.obtainIdMode();

		// delete
		StringBuffer delsql = new StringBuffer("delete from ");
		delsql.append(provider.obtainTableName());
		delsql.append(" where ");
		delsql.append(provider.obtainIdName());
		delsql.append("=?");

		// select
		StringBuffer selectsql = new StringBuffer("select");

		// insert
		StringBuffer insertsql = new StringBuffer("insert into ");
		insertsql.append(provider.obtainTableName());
		StringBuffer valuesql = new StringBuffer(") values (");

		insertsql.append(" (");
		// update
		StringBuffer updatesql = new StringBuffer("update ");
		updatesql.append(provider.obtainTableName());
		updatesql.append(" set ");
		int fieldCount = 0;
		int updateCountEach = 0;

		// field 判定begin
		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];

			// 判定field 的属性
			int mod = field.getModifiers();
			// Static and final fields are not columns. Java does not specify the order of
			// getDeclaredFields, but fieldMap keeps the same order as the columns in the generated
			// SQL.
			if (Modifier.isStatic(mod) || Modifier.isFinal(mod)) {
				continue;
			}
			fieldMap.put(fields[i].getName(), fields[i]);

			fieldCount++;
			updateCountEach++;

			valuesql.append("?");

			boolean updateStatus = false;
			if (!field.getName().equals(provider.obtainIdName())) {
				updateStatus = true;
				// 拼写 update 语句
				updatesql.append(field.getName());
				updatesql.append("=?");
			}

			selectsql.append(" ");
			selectsql.append(field.getName());
			insertsql.append(field.getName());
			selectsql.append(",");
			insertsql.append(", ");
			valuesql.append(", ");
			if (updateStatus) {
				updatesql.append(", ");
			}
		}
		// field 判定end
		// 移除最后一个','
		selectsql.deleteCharAt(selectsql.lastIndexOf(","));
		insertsql.deleteCharAt(insertsql.lastIndexOf(","));
		updatesql.deleteCharAt(updatesql.lastIndexOf(","));
		valuesql.deleteCharAt(valuesql.lastIndexOf(","));

		logger.info("field映射 : " + fieldMap);

		valuesql.append(")");
		insertsql.append(valuesql);

		// The last SET item already ends with a space, so "where" needs no leading space.
		updatesql.append("where ");
		updatesql.append(provider.obtainIdName());
		updatesql.append("=?");

		selectsql.append(" from ");
		selectsql.append(provider.obtainTableName());
		selectsql.append(" where ");
		selectsql.append(provider.obtainIdName());
		selectsql.append("=?");

		logger.debug("[TARGET POJO : ]" + provider + "[ SELECT SQL :]" + selectsql.toString());

		// With DB_IDENTITY, the id column and one placeholder are stripped. For example, fields
		// id, name, age give "insert into T (id, name, age ) values (?, ?, ? )", which becomes
		// "insert into T (name, age ) values (?, ?)" with 2 parameters, wherever the id stands.
		String finalInsert = null;
		// 如果4DB 主键生成，动态剥离主键与该动态参数
		if (provider.obtainIdMode() == DB_IDENTITY) {
			// 减去主键的SQL 语句
			insertParamCount = fieldCount - 1;
			finalInsert = cn.com.briberix.framework.persistence.core.support.EntitySqlBridge
					.removeIdFromInsert(insertsql.toString(), provider.obtainIdName());

		} else {// 如果是主键是用户/程序 设置，在执行Inserte 前需要设置主键
			insertParamCount = fieldCount;
			finalInsert = insertsql.toString();
		}

		// Counts every mapped field: the non-id ones in SET plus the id in WHERE.
		updateParamCount = updateCountEach;
		selectSql = selectsql.toString();
		insertSql = finalInsert;
		updateSql = updatesql.toString();
		deleteSql = delsql.toString();
		// A table without an id name has no statement by id.
		if (StringUtil.isStringNull(idName)) {
			selectSql = updateSql = deleteSql = "";
		}
		logger.info("[TARGET VO TYPE :]" + provider.getClass());
		logger.info("[ SELECT SQL :]" + selectSql);
		logger.info("[ INSERT SQL :]" + insertSql);
		logger.info("[ DELETE SQL :]" + deleteSql);
		logger.info("[ UPDATE SQL :]" + updateSql);

	}

	/**
	 * <p>
	 * 直接根据ROC 总平台设计 初始化表
	 * </p>
	 * 
	 * @param tableName
	 *            数据库表名
	 * @param id
	 *            表的主键
	 * @param tableAlias
	 *            表别名
	 * @param contentAlias
	 *            列别名中需去除的部分
	 * @param colName
	 *            表字段名称
	 * @param ignoreNames
	 *            忽略的字段名称
	 * @param idMode
	 *            主键类型
	 */
	private void initFromTable(String tableName, // 数据库表名
			String id, // 数据库表的主键
			String tableAlias,
			String contentAlias,
			List colName, // 表字段名称
			Set ignoreNames, // 忽略的字段名称
			int idMode) {
		// 初始化
		if (tableName == null || id == null || colName == null) {
			// With a null table name, id or column list nothing is built and all SQL strings stay
			// empty. ignoreNames is not checked and must be non-null.
			return;
		}

		logger.info("当前注册的数据表全名 ： " + tableName);
		StringBuffer delsql = new StringBuffer("delete from ");
		delsql.append(tableName.trim());
		delsql.append(" where ");
		delsql.append(id.trim());
		delsql.append("=?");

		StringBuffer selectsql = new StringBuffer("select");// 查询sql语句
		StringBuffer listSelect = new StringBuffer(""); // 列表查询sql语句

		StringBuffer insertsql = new StringBuffer("insert into ");// 插入sql
		insertsql.append(tableName);
		StringBuffer valuesql = new StringBuffer(") values (");
		insertsql.append(" (");
		StringBuffer updatesql = new StringBuffer("update ");// 更新sql
		updatesql.append(tableName);
		updatesql.append(" set ");

		int fieldCount = 0;
		int updateCountEach = 0;
		for (int i = 0; i < colName.size(); i++) {
			String columnName = (String) colName.get(i);
			// Ignored columns are left out of insert and update but are still selected.
			if (!ignoreNames.contains(columnName)) {
				fieldCount++;
				updateCountEach++;
				valuesql.append("?");
			}

			boolean updateStatus = false;
			if (!id.equals(columnName) && !ignoreNames.contains(columnName)) {
				updateStatus = true;
				updatesql.append(columnName); // 获取字段在表中的对应名称
				updatesql.append("=?");
			}

			/** 查询全部列 */
			if (columnName.indexOf("contentId") == -1) {
				// Columns containing "contentId" are left out of the list select. The separator is
				// omitted only after the last column.
				if (i + 1 != colName.size()) {
					// The alias is the column name with contentAlias removed.
					listSelect.append(tableAlias + "." + columnName + " as "
							+ StringUtil.replaceString(columnName, contentAlias, "", false, true)
							+ ", ");
				} else {
					listSelect.append(tableAlias + "." + columnName + " as "
							+ StringUtil.replaceString(columnName, contentAlias, "", false, true));
				}
			}

			selectsql.append(" ");
			selectsql.append(columnName);

			if (!ignoreNames.contains(columnName)) {
				insertsql.append(columnName);
				insertsql.append(", ");
				valuesql.append(", ");
			}
			selectsql.append(",");

			if (updateStatus) {
				updatesql.append(", ");
			}
		}

		selectsql.deleteCharAt(selectsql.lastIndexOf(","));
		insertsql.deleteCharAt(insertsql.lastIndexOf(","));
		// A contentId column last leaves a trailing ", " on the list select.
		if (listSelect.toString().endsWith(", ")) {
			listSelect.setLength(listSelect.length() - 2);
		}

		// When every column is the id or ignored, there is no SET list, and the update text is
		// reset before "where" is appended.
		if (updatesql.lastIndexOf(",") != -1) {
			updatesql.deleteCharAt(updatesql.lastIndexOf(",")); // 更新不同的字段
		} else {
			updatesql = new StringBuffer("");
		}

		valuesql.deleteCharAt(valuesql.lastIndexOf(","));

		logger.info("field映射 : " + fieldMap);

		valuesql.append(")");
		insertsql.append(valuesql);

		updatesql.append("where ");
		updatesql.append(id);
		updatesql.append("=?");

		selectsql.append(" from ");
		selectsql.append(tableName);
		selectsql.append(" where ");
		selectsql.append(id);
		selectsql.append("=?");

		logger.debug("[TARGET TABLE : ]" + tableName + "[ SELECT SQL :]" + selectsql.toString());

		// 如果4DB 主键生成，动态剥离主键与该动态参数
		String finalInsert = null;
		// Same identity stripping as initFromProvider. The id must be a non-ignored column.
		if (idMode == DB_IDENTITY) {
			// 减去主键的SQL 语句
			insertParamCount = fieldCount - 1;
			finalInsert = cn.com.briberix.framework.persistence.core.support.EntitySqlBridge
					.removeIdFromInsert(insertsql.toString(), id);

		} else {// 如果是主键是用户/程序 设置，在执行Inserte 前需要设置主键
			insertParamCount = fieldCount;
			finalInsert = insertsql.toString();
		}

		updateParamCount = updateCountEach;
		selectSql = selectsql.toString();
		insertSql = finalInsert;
		updateSql = updatesql.toString();
		deleteSql = delsql.toString();
		listSelectColumn = listSelect.toString();
		this.idName = id;
		this.idMode = idMode;
		// selectColumn is fixed to the content id alias on this path.
		selectColumn = CONTENT_ID_ALIAS;
	}

	/**
	 * @return the deleteSql
	 */
	public String getDeleteSql() {
		return deleteSql;
	}

	/**
	 * @return the insertSql
	 */
	public String getInsertSql() {
		return insertSql;
	}

	/**
	 * @return the pojoClazz
	 */
	public String getPojoClazz() {
		return pojoClazz;
	}

	/**
	 * @return the selectSql
	 */
	public String getSelectSql() {
		return selectSql;
	}

	/**
	 * @return the updateSql
	 */
	public String getUpdateSql() {
		return updateSql;
	}

	public int getInsertParamCount() {
		return insertParamCount;
	}

	public int getUpdateParamCount() {
		return updateParamCount;
	}

	public String getIdentification() {
		return idName;
	}

	public int getIdMode() {
		return idMode;
	}

	public String getSelectColumn() {
		return listSelectColumn;
	}

	public String getListSelectColumn() {
		return selectColumn;
	}

	public void setListSelectColumn(String selectColumn) {
		this.selectColumn = selectColumn;
	}

	/**
	 * Only provider-built bridges fill fieldMap. For a table-built bridge every key throws
	 * EntitySqlFieldNotExistException.
	 */
	public Field getPojoSqlField(final String key) throws DataAccessException {

		if (null == fieldMap.get(key)) {
			logger.error("指定的字段不在当前注册实体信息中,key : " + key);
			throw new EntitySqlFieldNotExistException("指定的字段不在当前注册实体信息中");
		} else {
			return (Field) fieldMap.get(key);
		}
	}

	/**
	 * Names come in the same order as the columns in the generated SQL.
	 */
	public Iterator getFieldNameIterator() {

		return fieldMap.keySet().iterator();
	}

}
