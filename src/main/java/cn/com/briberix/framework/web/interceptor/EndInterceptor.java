package cn.com.briberix.framework.web.interceptor;

import cn.com.briberix.framework.web.ApplicationContext;

/**
 * Called with the exception raised while a flow runs. The handler may itself throw any exception.
 */
public interface EndInterceptor {
	/**
	 * 异常拦截方法，Action执行的过程中发生异常
	 * @description 当行为流执行过程中发生了异常，是否交由拦截器处理
	 * @exception Exception 所有异常
	 * @param flowContext 工作流上下文
	 * @param e 异常实例
	 *
	 */
	public void endHandle(ApplicationContext flowContext, Exception e) throws Exception;
}
