/*
 * Integer codes for resource protection types: general (1), special (2), all (100).
 */
package cn.com.briberix.framework.security;

public class SecuritrConstant {
	
	//通用保护
	public static final Integer GEN_PROTECT_TYPE = 1;
	//特殊保护
	public static final Integer SPEC_PROTECT_TYPE = 2;
	//全部保护 - 包括：通用、特殊等
	public static final Integer ALL_PROTECT_TYPE = 100;
	
}
