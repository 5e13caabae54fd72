/*
 * Declares the serializable identity object that security code reads for each user. Besides the
 * role flag, login site and Auth, each one carries a UUID that callers assign through setUUID.
 */
package cn.com.briberix.framework.security.session;

import cn.com.briberix.framework.security.Auth;

import java.io.Serializable;

/**
 * 安全session：当前用户的身份信息，由应用实现并在登录时保存(SecuritySessionKeeper)
 */
public interface SecuritySession extends Serializable {

	/**
	 * 是否为后台管理用户，否则为会员
	 */
	public boolean isManager();

	public String getUUID();

	public void setUUID(String uuid);

	/**
	 * 当前登录的站点信息，调用者将其作为SiteNode使用
	 */
	public Object getCurrentLoginSiteInfo();

	/**
	 * 用户身份信息，未登录时为null
	 */
	public Auth getAuth();
}
