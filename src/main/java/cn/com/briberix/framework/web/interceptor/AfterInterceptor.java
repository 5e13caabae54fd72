package cn.com.briberix.framework.web.interceptor;

import cn.com.briberix.framework.web.ApplicationContext;

/**
 * 后拦截器接口
 * @description 框架会根据不同的动作，作出不同的请求结果
 */
public interface AfterInterceptor {
	/**
	 * 后处理方法，Action执行完成后调用此方法
	 * @description 在完成一次交互行为流后，如果返回值控制映射已经处理结束，是否进行数据清理的工作
	 * 
	 * @exception Exception 所有异常
	 * 
	 * @param flowContext 工作流上下文
	 * @param returnValue 控制映射流返回值
	 *
	 */
	public void afterHandle(ApplicationContext flowContext,String returnValue) throws Exception;
}
