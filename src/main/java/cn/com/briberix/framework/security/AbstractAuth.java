/*
 * Holds a user's roles and an arbitrary detail object as a base for Auth implementations, leaving
 * identity, credentials and authentication state to subclasses. The constructor stores a copy of
 * the given array, so later changes to the caller's array do not reach this object. getUserRole
 * returns the stored array itself, while getUserRoleCopy returns a fresh copy. Equality and hash
 * code are built from the detail and the role array, element by element.
 */
package cn.com.briberix.framework.security;

import cn.com.briberix.framework.util.StringUtil;

import java.util.Arrays;

/**
 * 
 * <b>功能描述：</b>
 * 	用户身份信息的封装类
 * <br>
 */
public abstract class AbstractAuth implements Auth{
	
	/**构造函数，保存角色数组的拷贝*/
	public AbstractAuth(Role[] userRoles){
		// Stays null when no array is given, so a null argument leaves userRoles null rather than
		// empty.
		Role[] tempUserRole=null;
		if(userRoles!=null){
			for(int i=0;i<userRoles.length;i++){
				// The whole array is checked before copying, so one role with a blank name rejects
				// all of them; a null element fails here on getRoleName.
				if(StringUtil.isStringNull(userRoles[i].getRoleName())){
					throw new IllegalArgumentException("角色信息包含空字符");
				}
			}
			tempUserRole=new Role[userRoles.length];
			System.arraycopy(userRoles,0,tempUserRole,0,userRoles.length);
		}
		this.userRoles=tempUserRole;
	}
	
	public Object getDetail() {
		return detail;
	}
	public void setDetail(Object detail) {
		this.detail = detail;
	}
	public Role[] getUserRole() {
		return userRoles;
	}
	public Role[] getUserRoleCopy() {
		if(userRoles==null){
			return null;
		}else{
			Role[] tempUserRole=new Role[userRoles.length];
			System.arraycopy(userRoles,0,tempUserRole,0,userRoles.length);
			return tempUserRole;
		}
	}
	
	/**
	 * Uses the same formula as Arrays.hashCode: start at 1, then fold in each element as 31*result
	 * + hash, with null counting 0. For example, hashes 2 and 3 give 31*(31+2)+3 = 1026.
	 */
	private static int arrayHashCode(Object[] a) {
        if (a == null)
            return 0;

        int result = 1;

        for(int i=0;i<a.length;i++){
        	result = 31*result + (a[i] == null ? 0 : a[i].hashCode());
        }

        return result;
    }
	
	@Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((detail == null) ? 0 : detail.hashCode());
        result = prime * result + arrayHashCode(userRoles);
        return result;
    }
	@Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the exact same class, so two different subclasses holding equal roles and
        // detail are never equal.
        if (getClass() != obj.getClass())
            return false;
        final AbstractAuth other = (AbstractAuth) obj;
        if (detail == null) {
            if (other.detail != null)
                return false;
        } else if (!detail.equals(other.detail))
            return false;
        if (!Arrays.equals(userRoles, other.userRoles))
            return false;
        return true;
    }
	protected Role[] userRoles;
	protected Object detail;
	
}
