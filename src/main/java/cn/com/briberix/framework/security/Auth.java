/*
 * Contract for a serializable user identity: roles given directly or as a copy, getApellation,
 * credentials, account detail, a settable authenticated flag, organisation values, and a
 * RoleSqlHelper for role-based query conditions.
 */
package cn.com.briberix.framework.security;

import java.io.Serializable;

/**
 * 
 * <b>功能描述：</b>
 * 		用户身份信息的封装接口
 * <br>
 */
public interface Auth extends Serializable{
	//返回用户的角色
	public Role[] getUserRole();
	//返回用户角色的拷贝
	public Role[] getUserRoleCopy();
	
	//返回用户标识
	public Object getApellation();
	//返回认证信息
	public Object getCredence();
	//返回账户类的详细信息
	public Object getDetail();
	
	//设置用户是否被认证
	public boolean isAuthenticated();
	public void setAuthenticated(boolean isAuthenticated);
	
	//获得角色sql辅助对象
	public RoleSqlHelper getRoleSqlHelper();
	
	public Object getIdentity();
	
	public void setAuthorities(Role[] roles);
	
	//获取用户的组织身份
	public Object getOrgIdentity();
	//获取用户所在组织的编码
	public Object getOrgCode();
}
