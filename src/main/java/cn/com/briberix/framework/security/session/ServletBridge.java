package cn.com.briberix.framework.security.session;

import javax.servlet.http.HttpServletRequest;

/**
 * 在整个request请求的生命周期，维护一个http相关的状态，注册这个相关的状态
 */
public interface ServletBridge {
	/**
	 * 注册http请求
	 * 
	 * @param httpRequest
	 */
	void registerHttpRequest(HttpServletRequest httpRequest);

	/**
	 * 清理容器中的http相关的数据
	 */
	void clearBridge();
}
