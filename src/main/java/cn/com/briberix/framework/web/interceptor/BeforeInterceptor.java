package cn.com.briberix.framework.web.interceptor;

import cn.com.briberix.framework.behavior.Denotation;
import cn.com.briberix.framework.web.ApplicationContext;
import cn.com.briberix.framework.web.IFlow;

public interface BeforeInterceptor {
	/**
	 * Returned by beforeHandle to let the action run. Any other return value ends the flow before
	 * the action.
	 */
	public static final Denotation CONTINUE = new Denotation("BeforeInterceptorConutinue");
	/**
	 * 前拦截方法，Action执行之前调用此方法
	 * @description 查看是否继续执行
	 * @exception Exception 所有异常
	 * @param appContext 工作流上下文
	 * @return 如果为Conutinue，则执行Action，否则返回
	 *
	 */
	public Object beforeHandle(ApplicationContext appContext,IFlow flow) throws Exception;
}
