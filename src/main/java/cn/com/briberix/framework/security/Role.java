package cn.com.briberix.framework.security;

import java.io.Serializable;

/**
 * 
 * <b>功能描述：</b>
 * 		用户角色信息的接口类
 * <br>
 */
public interface Role extends Serializable{
	/**
	 * 获取角色名称
	 * @return String
	 */
	public String getRoleName();
	
	/**
	 * Returns null for a GenericRole built from a name only.
	 */
	public Long getRoleID();
}
