/*
 * Builds an SQL condition that ORs together one field=ID comparison per role, and caches the text
 * in a static cluster cache keyed by identity, prefix and field. getAllRoleOrQuery reads the cache
 * first and calls registerAuthAllRole only on a miss; that method builds the string and stores it.
 * Because the cache is static, all instances share it, and romoveAuthAllRole clears every user's
 * entries, not only this one's.
 */
package cn.com.briberix.framework.security;

import cn.com.briberix.cms.cluster.adapter.ClusterCacheAdapter;
import cn.com.briberix.framework.cache.Cache;
import cn.com.briberix.framework.util.StringUtil;

import java.io.Serializable;

public class RoleSqlHelper implements Serializable {

	private static final long serialVersionUID = -2967345121986510073L;
	/**
	 * 获得指定标识用户的所有角色的查询语句
	 * @param linkPrefix
	 * @param fieldName  for example: role_id
	 * @return
	 */
	public String getAllRoleOrQuery(String linkPrefix ,String fieldName){
		// The key is plain concatenation: identity 7, prefix t and field role_id give
		// sqlhelper:7trole_id, and a null prefix shows up as the text null.
		String sql = (String)sqlCache.getEntry("sqlhelper:"+identity+linkPrefix+fieldName);
		if(StringUtil.isStringNull(sql)){
			sql =  registerAuthAllRole(linkPrefix,fieldName);
		}
		return sql;
	}

	public RoleSqlHelper(Object identity,Role[] roleArray){
		this.identity = identity;
		this.roles = roleArray;
	}

	/**
	 * 根据当前用户的角色信息，拼装数据库查询条件语句
	 * @param linkPrefix
	 * @param fieldName  for example: role_id
	 * @return String(sql xx=1 or xx=2 ...)
	 */
	public String registerAuthAllRole(String linkPrefix,String fieldName){

		StringBuffer sqlbuilder = new StringBuffer();
		
		// With no roles the result is still a clause, such as role_id=-1, rather than an empty
		// string.
		if(null==roles || roles.length==0){
			if(StringUtil.isStringNull(linkPrefix))
	    		sqlbuilder.append(fieldName+"="+-1);
	    	else
	    		sqlbuilder.append(linkPrefix+"."+fieldName+"="+-1);
		}else{
			for(int i=0;i<roles.length;i++){
				Role role = roles[i];
				if(StringUtil.isStringNull(linkPrefix))
		    		sqlbuilder.append(fieldName+"=");
		    	else
		    		sqlbuilder.append(linkPrefix+"."+fieldName+"=");
				// A role without an ID is written as -1. For example, prefix t with IDs 3 and null
				// gives t.role_id=3 or t.role_id=-1.
				sqlbuilder.append(null==role.getRoleID()?-1:role.getRoleID().longValue());
				if(i+1!=roles.length){
					sqlbuilder.append(" or ");
				}
			}
		}
		// Overwrites any cached text under the same key. After setRoleArray, calling this
		// refreshes the cache, whereas getAllRoleOrQuery alone keeps returning the earlier string.
		sqlCache.putEntry("sqlhelper:"+identity+linkPrefix+fieldName, sqlbuilder.toString());
		return sqlbuilder.toString();
	}

	public Object getIdentity() {
		return identity;
	}
	public void setIdentity(Object identity) {
		this.identity = identity;
	}
	public Role[] getRoleArray() {
		return roles;
	}
	public void setRoleArray(Role[] roleArray) {
		this.roles = roleArray;
	}

	public void romoveAuthAllRole(){
		sqlCache.clearAllEntry();
	}

	private Role[] roles;
	
	private Object identity;

	private static Cache sqlCache = new ClusterCacheAdapter(1600,"roleSqlHelper.sqlCache");
}
