package cn.com.briberix.framework.security.session.container;

import cn.com.briberix.framework.security.session.SecuritySession;

/**
 * 安全session的容器定义
 */
public interface SecuritySessionContainer {

	/**
	 * 获取安全session
	 * 
	 * @return
	 */
	SecuritySession getSecuritySession();

	/**
	 * 设置安全session
	 * 
	 * @param session
	 */
	void setSecuritySession(SecuritySession session);

	/**
	 * 清理容器
	 */
	void clear();

}
