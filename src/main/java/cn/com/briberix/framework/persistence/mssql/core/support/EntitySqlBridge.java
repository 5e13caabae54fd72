/*
 * Builds and holds the select, insert, update and delete SQL for one entity, plus the placeholder
 * counts used when binding. The columns come either from a TableInfomationProvider whose own
 * fields are the columns, or from an explicit column list with exclusions. Each constructor runs
 * one builder once; the no-argument constructor leaves every statement empty and both counts zero.
 * Only the provider path fills fieldMap, which getPojoSqlField and getFieldNameIterator read, and
 * only the column-list path sets selectColumn and listSelectColumn. For DB_IDENTITY, the id column
 * is cut from the insert by the same-named class in the persistence.core.support package.
 */
package cn.com.briberix.framework.persistence.mssql.core.support;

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

public class EntitySqlBridge {
	private static final Logger LOG = Logger.getLogger(EntitySqlBridge.class);
	//识别码
	public static final int DB_IDENTITY = -1;
	public static final int ASSIGNED = -2;
	/**
	 * With this id mode, the provider path does not require an id name.
	 */
	public static final int NO_KEY_ID = -3;
	//内容ID列
	private static final String CONTENT_ID_COLUMN = "ci.contentId";
	//记录当前注册的pojo类型
	private String pojoClazz = "";
	//select语句
	private String selectSql = "";
	//insert语句
	private String insertSql = "";
	//update语句
	private String updateSql = "";
	//delete语句
	private String deleteSql = "";
	//selectColumn,以alia.columnName as columnAliaName形式的查询字段
	private String selectColumn = "";
	//listSelectColumn
	private String listSelectColumn = "";

	//insert语句参数个数(主键赋值方式为DB_IDENTITY的不计入)
	private int insertParamCount;
	//update语句参数个数
	private int updateParamCount;
	////对应主键名称
	private String identification;
	//对应主键赋予方式
	private int idMode;
	//存储field列表信息
	private Map fieldMap = new LinkedHashMap();
	
	public EntitySqlBridge(){
		
	}
	
	public EntitySqlBridge(TableInfomationProvider provider){
		
		initFromProvider(provider);
	}
	
	public EntitySqlBridge(String tableName,String identification,String tableAlia,String tableColumnPrex,List columnList,Set excludeColumn,int makeIdMode){
		initFromTable(tableName, identification, tableAlia, tableColumnPrex, columnList, excludeColumn, makeIdMode);
	}
		
	
	/**
	 * Throws RegisterSqlStringException when the table name is missing, or when the id name is
	 * missing for any mode but NO_KEY_ID.
	 */
	private void initFromProvider(TableInfomationProvider provider){

		if( StringUtil.isStringNull(provider.obtainTableName())){
			throw new RegisterSqlStringException("没有提供pojo相匹配的表名");
		}
		
		if( provider.obtainIdMode() != NO_KEY_ID ){
			
			if( StringUtil.isStringNull(provider.obtainIdName())){
				throw new RegisterSqlStringException("没有提供相关表的主键名称");
			}
		}
		
		//取得当前注册的类的包名
		Class targetClazz = provider.getClass();
		// The provider's own class is the entity, so its declared fields become the columns.
		pojoClazz = targetClazz.getName();
		
		LOG.info("当前注册的Pojo类型 ： "+pojoClazz);
		
		// getDeclaredFields gives only this class's fields, not inherited ones, in no guaranteed
		// order; the column order of every statement follows this array.
		Field[] fields = targetClazz.getDeclaredFields();
		
		this.identification = provider.obtainIdName();
		
		this.idMode = provider.obtainIdMode();
		
		int paramCount = 0;
		
		int updateParamCount = 0;
		
		//删除语句
		StringBuffer delBuffer = new StringBuffer("delete from ");
		
		delBuffer.append(provider.obtainTableName());
		
		delBuffer.append(" where ");
		
		delBuffer.append(provider.obtainIdName());
		
		delBuffer.append("=?");
		
		//查询语句
		StringBuffer query = new StringBuffer("select");
		
		//插入语句
		StringBuffer insert = new StringBuffer("insert into ");
		
		StringBuffer insertValues = new StringBuffer(") values (");
		
		insert.append(provider.obtainTableName());
		
		insert.append(" (");
		
		//更新语句
		StringBuffer update = new StringBuffer("update ");
		
		update.append(provider.obtainTableName());
		
		update.append(" set ");
		
		int modifyType;
		
		// Static and final fields are skipped; every other field adds one select column, one
		// insert column and placeholder, and an update assignment unless it is the id field.
		for(int i=0;i<fields.length;){
			
			modifyType = fields[i].getModifiers();
			
			//对于static 或者final的类型字段不进行处理
			if(Modifier.isStatic(modifyType) || Modifier.isFinal(modifyType)){
				
			}else{
				
				fieldMap.put(fields[i].getName(), fields[i]);
				
				// Both counts include the id: for fields id, name and age, the update "set name=?,
				// age=? where id=?" also has three placeholders.
				paramCount++;
				
				updateParamCount ++;
				
				insertValues.append("?");
				
				boolean canUpdate = false;
				
				if( !fields[i].getName().equals(provider.obtainIdName())) {
					
					canUpdate = true;
					
					update.append(fields[i].getName());
					update.append("=?");
					
				}
				
				query.append(" ");
				
				query.append(fields[i].getName());
				
				insert.append(fields[i].getName());
				
				query.append(",");
				
				insert.append(", ");
				
				insertValues.append(", ");
				
				if( canUpdate ){
									
					update.append(", ");
				}
				
			}
			
			i++;
		}
			
		//去掉结尾多余的"," 作分割符用
		query.deleteCharAt(query.lastIndexOf(","));
		
		// Only the last comma is removed and its space stays, so for fields id, name and age the
		// insert reads "insert into t (id, name, age ) values (?, ?, ? )".
		insert.deleteCharAt(insert.lastIndexOf(","));
		
		update.deleteCharAt(update.lastIndexOf(","));

		insertValues.deleteCharAt(insertValues.lastIndexOf(","));
		
			
		LOG.info("field映射 : "+fieldMap);
		
		insertValues.append(")");
		
		insert.append(insertValues);
		
		update.append("where ");
		
		update.append(provider.obtainIdName());
		
		update.append("=?");
		
		query.append(" from ");
		
		query.append(provider.obtainTableName());
		
		query.append(" where ");
		
		query.append(provider.obtainIdName());
		
		query.append("=?");

		
		LOG.debug("[TARGET POJO : ]"+provider+"[ SELECT SQL :]"+query.toString());


		String reInsert = null;
		
		// An identity id is left to the database, so the insert gets one placeholder fewer and the
		// id column is removed from the text.
		if(provider.obtainIdMode() == DB_IDENTITY){
			paramCount --;
			this.insertParamCount = paramCount;
			
			reInsert = cn.com.briberix.framework.persistence.core.support.EntitySqlBridge.removeIdFromInsert(insert.toString(),provider.obtainIdName());
			
			
		}else{
			this.insertParamCount = paramCount;
			
			reInsert = insert.toString();
		}
		
		this.updateParamCount = updateParamCount;
		
		this.selectSql = query.toString();
		
		this.insertSql = reInsert;

		this.updateSql = update.toString();
		
		this.deleteSql = delBuffer.toString();

		// A table without an id name has no statement by id.
		if(StringUtil.isStringNull(this.identification)){
			this.selectSql = this.updateSql = this.deleteSql = "";
		}

		LOG.info("[TARGET VO TYPE :]"+provider.getClass());
		
		LOG.info("[ SELECT SQL :]"+selectSql);
		
		LOG.info("[ INSERT SQL :]"+insertSql);
		
		LOG.info("[ DELETE SQL :]"+deleteSql);
		
		LOG.info("[ UPDATE SQL :]"+updateSql);
		
	}

	/**
	 * Returns without building anything when the table name, id or column list is null;
	 * excludeColumn is read for every column and must not be null.
	 */
	private void initFromTable(String tableName, String identification, String tableAlia,String tableColumnPrex,List columnList,Set excludeColumn,int makeIdMode){

		if(tableName == null || identification == null || columnList == null)
			return;
		
		LOG.info("当前注册的数据表全名 ： "+tableName);
		
		int paramCount = 0;
		
		int updateParamCount = 0;
		
		//删除语句
		StringBuffer delBuffer = new StringBuffer("delete from ");
		
		delBuffer.append(tableName.trim());
		
		delBuffer.append(" where ");
		
		delBuffer.append(identification.trim());
		
		delBuffer.append("=?");
		
		//查询语句
		StringBuffer query = new StringBuffer("select");
		
		//查询语句field以alia//columnName as columnAliaName 的形式
		StringBuffer selectColumn = new StringBuffer("");
		
		//插入语句
		StringBuffer insert = new StringBuffer("insert into ");

		StringBuffer insertValues = new StringBuffer(") values (");
		
		insert.append(tableName);
		
		insert.append(" (");
		
		//更新语句
		StringBuffer update = new StringBuffer("update ");
		
		update.append(tableName);
		
		update.append(" set ");
		
		for(int i=0;i<columnList.size();i++){
			
			String currentColumn = (String) columnList.get(i);
			
			// Excluded columns stay in the select but get no insert column, placeholder, count or
			// update assignment.
			if(!excludeColumn.contains(currentColumn)){
				paramCount ++;
				updateParamCount ++;
				insertValues.append("?");
			}
			
			boolean canUpdate = false;
			
			//如果是主键本身,则取消操作
			if(!(identification.equals(currentColumn) || excludeColumn.contains(currentColumn))){
				
				// Neither the id nor an excluded column gets a set assignment.
				canUpdate = true;
				
				update.append(currentColumn);
				update.append("=?");
			}

						
			// Columns whose name contains contentId are left out of selectColumn; each other
			// column becomes "alias.column as name", with the name passed through
			// StringUtil.replaceString with tableColumnPrex.
			if(currentColumn.indexOf("contentId") == -1){
			
				// Every entry except the one for the last list item gets a trailing separator.
				if( (i + 1) != columnList.size() ){			
					selectColumn.append(tableAlia+"."+currentColumn+" as "+StringUtil.replaceString(currentColumn, tableColumnPrex , "",false,true)+", ");
				}else{
					selectColumn.append(tableAlia+"."+currentColumn+" as "+StringUtil.replaceString(currentColumn, tableColumnPrex , "",false,true));
				}
				
			}

			query.append(" ");
			
			query.append(currentColumn);
			
			if(!excludeColumn.contains(currentColumn)){
				insert.append(currentColumn);
				insert.append(", ");
				
				insertValues.append(", ");
			}
			
			query.append(",");
			
			if(canUpdate){
				
				update.append(", ");
			}
			
		}
			
		//去掉结尾多余的"," 作分割符用
		query.deleteCharAt(query.lastIndexOf(","));

		// A contentId column last leaves a trailing ", " on the select columns.
		if(selectColumn.toString().endsWith(", ")){
			selectColumn.setLength(selectColumn.length() - 2);
		}

		insert.deleteCharAt(insert.lastIndexOf(","));
		

		// When every column is the id or excluded, no assignment was written, so the buffer is
		// emptied and updateSql holds only the where clause.
		if(update.lastIndexOf(",") != -1){
			update.deleteCharAt(update.lastIndexOf(","));
		}else{
			update = new StringBuffer("");
		}

		insertValues.deleteCharAt(insertValues.lastIndexOf(","));
		
			
		LOG.info("field映射 : "+fieldMap);
		
		insertValues.append(")");
		
		insert.append(insertValues);
		
		update.append("where ");
		
		update.append(identification);
		
		update.append("=?");
		
		query.append(" from ");
		
		query.append(tableName);
		
		query.append(" where ");
		
		query.append(identification);
		
		query.append("=?");
		
		LOG.debug("[TARGET TABLE : ]"+tableName+"[ SELECT SQL :]"+query.toString());


		
		
		String reInsert = null;
		
		// As in the provider path, identity mode drops one insert placeholder and the id column.
		if(makeIdMode == DB_IDENTITY){
			paramCount --;
			this.insertParamCount = paramCount;
			
			reInsert = cn.com.briberix.framework.persistence.core.support.EntitySqlBridge.removeIdFromInsert(insert.toString(),identification);
			
			
		}else{
			this.insertParamCount = paramCount;
			
			reInsert = insert.toString();
		}		
				
		
		this.updateParamCount = updateParamCount;
		
		this.selectSql = query.toString();
		
		this.insertSql = reInsert;

		this.updateSql = update.toString();
		
		this.deleteSql = delBuffer.toString();

		this.selectColumn = selectColumn.toString();

		this.identification = identification;

		this.idMode = makeIdMode;
				
		// Only this path sets listSelectColumn, to the content id column; setListSelectColumn may
		// replace it later.
		this.listSelectColumn = CONTENT_ID_COLUMN;
		
	}
	
	public String getDeleteSql() {
		return deleteSql;
	}

	public String getInsertSql() {
		return insertSql;
	}

	public String getPojoClazz() {
		return pojoClazz;
	}

	public String getSelectSql() {
		return selectSql;
	}

	public String getUpdateSql() {
		return updateSql;
	}

	public int getInsertParamCount() {
		return insertParamCount;
	}

	public int getUpdateParamCount() {
		return updateParamCount;
	}

	public String getIdentification(){
		return identification;
	}
	
	public int getIdMode() {
		return idMode;
	}
	
	/**
	 * 取得查询select字首
	 * @return String
	 */
	public String getSelectColumn(){
		return selectColumn;
	}
	
	/**
	 * 取得listSelectColumn
	 * @return
	 */
	public String getListSelectColumn(){
		return listSelectColumn;
	}
	
	/**
	 * 更新listSelectColumn
	 * @param listSelectColumn
	 */
	public void setListSelectColumn(String listSelectColumn){
		this.listSelectColumn = listSelectColumn;
	}
	
	/**
	 * Throws EntitySqlFieldNotExistException for a name not in fieldMap; since only the provider
	 * path fills fieldMap, an instance built from a column list throws for every name.
	 */
	public Field getPojoSqlField(String key) throws DataAccessException{
		
		if( fieldMap.get(key) == null){
			LOG.error("指定的字段不在当前注册实体信息中,key : "+key);
			throw new EntitySqlFieldNotExistException("指定的字段不在当前注册实体信息中");
		}else{
			return (Field)fieldMap.get(key);
		}
	}
	
	/**
	 * LinkedHashMap keeps insertion order, so names come in the same order as the columns built by
	 * the provider path.
	 */
	public Iterator getFieldNameIterator(){
		return fieldMap.keySet().iterator();
	}

}
