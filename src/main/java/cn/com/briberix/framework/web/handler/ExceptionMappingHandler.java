/*
 * Routes an exception raised while handling a request to a configured result view, or rethrows it
 * when no rule applies. A rule is looked up by the exception's exact class name, first in the
 * current flow's handlers and then in the global handlers from SystemRuntimeConfig. The rule's
 * result name is resolved the same way, with flow results before global results. The configuration
 * must be set through the constructor or setRuntimeConfig before disposeException is called.
 */
package cn.com.briberix.framework.web.handler;

import cn.com.briberix.framework.config.SystemRuntimeConfig;
import cn.com.briberix.framework.config.metadata.ExceptionHandlerMappingMetadata;
import cn.com.briberix.framework.config.metadata.FlowMetadata;
import cn.com.briberix.framework.config.metadata.ResultMetadata;
import cn.com.briberix.framework.exception.FrameworkException;
import cn.com.briberix.framework.web.ApplicationContext;
import cn.com.briberix.framework.web.handler.view.DefaultResultHandler;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public final class ExceptionMappingHandler {

	protected final Logger  log = Logger.getLogger(getClass());
	private static final String EXCEPTION_ATTRIBUTE = "__BUTTERFLY_APPLICATION_EXCEPTION_ ";
	private SystemRuntimeConfig runtimeConfig;
	
	public ExceptionMappingHandler(){
		
	}
	public ExceptionMappingHandler(SystemRuntimeConfig runtimeConfig){
		this.runtimeConfig = runtimeConfig;
	}
	
	public void setRuntimeConfig(SystemRuntimeConfig runtimeConfig){
		this.runtimeConfig = runtimeConfig;
	}
	
	
	@SuppressWarnings("unchecked")
	public void disposeException(Exception exp, DefaultResultHandler resultHandler, 
			ApplicationContext context
			,FlowMetadata actionMetadata)throws Exception{
		// Checked before the null test on exp, so a missing configuration fails even when there is
		// no exception to handle.
		if(null == runtimeConfig){
			log.error("无法得到异常处理配置信息");
			throw new FrameworkException("无法得到异常处理配置信息");
		}
		if(null != exp){
			// The lookup uses the exact class name, so a mapping for a superclass does not match
			// an instance of a subclass.
			String expName = exp.getClass().getName();
			ExceptionHandlerMappingMetadata handlerMapping = null;
			if(null != actionMetadata)
				handlerMapping = (ExceptionHandlerMappingMetadata)actionMetadata.getExceptionHandlers().get(expName);
			handlerMapping = (null == handlerMapping)?(ExceptionHandlerMappingMetadata)runtimeConfig.getGlobalExceptionHandlers().get(expName):handlerMapping;
			if(null == handlerMapping){
				log.info("当前异常没有被指定处理规则,将直接由系统抛出 : " + exp);
				throw exp;
			}
			String exResult = handlerMapping.getResult();
			// An empty result name counts as no usable rule, so the original exception is rethrown
			// unchanged.
			if("".equals(exResult)){
				log.info("异常处理规则无法找到异常输出导向,将直接由系统抛出 : " + exp);
				throw exp;
			}
			log.error("当前正在由系统处理的异常 : " +exp);
			ResultMetadata resultMD = null;
			if(null != actionMetadata)
				resultMD = (ResultMetadata)actionMetadata.getResults().get(exResult);
			resultMD = (null == resultMD)?(ResultMetadata)runtimeConfig.getGlobalResult().get(exResult):resultMD;
			HttpServletRequest request = context.getServletContext().getRequest();
			// Stores the exception on the request so the result view rendered below can read it.
			if(null != request)
				request.setAttribute(EXCEPTION_ATTRIBUTE, exp);
			log.info("exception  over  : response status : " + 
					context.getServletContext().getResponse().isCommitted() +" : " 
					+ context.getServletContext().getResponse());
			// resultMD can still be null here when neither the flow nor the global results define
			// the name.
			resultHandler.resolveResult(resultMD, context, " 资源传入者 ："
					+ '[' + getClass().getName() + ']');
		}
		
	}
}
