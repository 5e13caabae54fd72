/*
 * Role with a name and an optional numeric ID, whose identity rests on the name alone. equals
 * matches any Role with the same name, or a String equal to the name, and hashCode is the name's
 * hash.
 */
package cn.com.briberix.framework.security;

public class GenericRole implements Role {
	
	private static final long serialVersionUID = -4871941624028988554L;
	private String roleName;
	private Long roleID;
	
	public GenericRole(String roleName,Long roleID){
		this.roleName=roleName;
		this.roleID = roleID;
	}
	/**
	 * Leaves roleID null; RoleSqlHelper writes such a role as -1.
	 */
	public GenericRole(String roleName){
		this.roleName=roleName;
	}
	public String getRoleName() {
		return roleName;
	}
	public Long getRoleID() {
		return roleID;
	}
	public boolean equals(Object obj) {
		if(obj instanceof  String){
			return roleName.equals(obj);
		}else if(obj instanceof Role){
			return  roleName.equals(((Role)obj).getRoleName());
		}else{
			return false;
		}
	}
	public int hashCode() {
		return roleName.hashCode();
	}
	/**
	 * Gives text such as admin:5, or admin:null when no ID was set.
	 */
	public String toString(){
		return roleName+":"+roleID;
	}
}
