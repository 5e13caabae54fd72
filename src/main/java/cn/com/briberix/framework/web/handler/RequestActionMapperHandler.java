/*
 * Resolves a request to its flow configuration and looks up interceptors and result definitions
 * from a shared SystemRuntimeConfig. getAction derives a module name and a flow name from the
 * servlet path, or from the request URI when the servlet path is empty. It then reads the flow
 * from that module's map. getResource finds a result by name in the flow first and in the global
 * results second. Every lookup except the built-in null result throws FrameworkException while no
 * configuration is set.
 */
package cn.com.briberix.framework.web.handler;

import cn.com.briberix.framework.config.SystemRuntimeConfig;
import cn.com.briberix.framework.config.metadata.FlowMetadata;
import cn.com.briberix.framework.config.metadata.ResultMetadata;
import cn.com.briberix.framework.exception.FrameworkException;
import cn.com.briberix.framework.util.StringUtil;
import cn.com.briberix.framework.web.FlowConstants;
import cn.com.briberix.framework.web.interceptor.AfterInterceptor;
import cn.com.briberix.framework.web.interceptor.BeforeInterceptor;
import cn.com.briberix.framework.web.interceptor.EndInterceptor;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class RequestActionMapperHandler {

	protected final Logger  log = Logger.getLogger(getClass());
	
	/**
	 * Index of the module name in the URI split on '/', so a URI must have more than this many
	 * parts.
	 */
	private static final int MODULE_PART_INDEX = 2;
	private SystemRuntimeConfig runtimeConfig;
	
	public RequestActionMapperHandler(){
	}
	
	public RequestActionMapperHandler(SystemRuntimeConfig runtimeConfig){
		this.runtimeConfig = runtimeConfig;
	}
	
	
	public void setRuntimeConfig(SystemRuntimeConfig runtimeConfig){
		this.runtimeConfig = runtimeConfig;
	}
	
	
	/**
	 * get the flow config from the request's servlet path or request URI
	 */
	public FlowMetadata getAction( HttpServletRequest request)
	throws FrameworkException{
		if(null == this.runtimeConfig)
			throw new FrameworkException("全局配置文件配置失效");
		String moduleInfo = "";
		String flowInfo = "";
		
		String servletPath = request.getServletPath();
		//由servletPath访问请求
		if(!"".equals(servletPath)){
			//获取模块名称
			if(servletPath.indexOf("/", 1) != -1)
				moduleInfo = StringUtil.subString(servletPath, 1, servletPath.indexOf("/", 1));
			//获取命令信息
			flowInfo = StringUtil.subString(servletPath, 
					servletPath.lastIndexOf("/")+1, servletPath.lastIndexOf("."));			
			log.debug("form SERVLET PATH["+servletPath+"] - moudle : " + moduleInfo + ", command : " + flowInfo);
			
		}else{
			String requestURI = request.getRequestURI();
			//由 / 分割 request URI
			String[] parts = StringUtil.split(requestURI.trim(), "/");
			if(parts.length <= MODULE_PART_INDEX){
				//如果RequestInfo无法被转变成请求路径
				throw new FrameworkException( "无法解析,非法action请求格式, [requestInfo] : " + requestURI);			
			}
			moduleInfo = parts[MODULE_PART_INDEX];
			// The flow name is the last segment up to its last dot, so the extension is dropped.
			flowInfo = StringUtil.subString(parts[parts.length-1], 0, parts[parts.length-1].lastIndexOf("."));
			log.debug("form URI = moudle : " + moduleInfo + ", flow : " + flowInfo);
		}
		if(!"".equals(moduleInfo)){
			Map actionMap = (Map)runtimeConfig.getModules().get(moduleInfo);
			// An unknown module and an unknown flow within a known module both yield null, so
			// callers must handle a missing flow.
			if(null != actionMap){
				return (FlowMetadata)actionMap.get(flowInfo);
			}
		}
		//模块不存在时返回null
		return null;
	}
	
	public BeforeInterceptor[] getGlobalBeforeInterceptor()
	throws FrameworkException{
		if(null == this.runtimeConfig)
			throw new FrameworkException("全局配置文件配置失效");
		// The typed empty array from FlowConstants makes toArray return the interceptor array type
		// that the cast needs.
		return (BeforeInterceptor[])runtimeConfig.getGlobalBeforeInterceptors().toArray(FlowConstants.BEFORE_IC_TYPE);
	}
	public AfterInterceptor[] getGlobalAfterInterceptor()
	throws FrameworkException{
		if(null == this.runtimeConfig)
			throw new FrameworkException("全局配置文件配置失效");
		return (AfterInterceptor[])runtimeConfig.getGlobalAfterInterceptors().toArray(FlowConstants.AFTER_IC_TYPE);
		
	}
	public EndInterceptor[] getGlobalEndInterceptor()
	throws FrameworkException{
		if(null == this.runtimeConfig)
			throw new FrameworkException("全局配置文件配置失效");
		return (EndInterceptor[])runtimeConfig.getGlobalEndInterceptors().toArray(FlowConstants.END_IC_TYPE);
		
	}
	
	public ResultMetadata getResource(String result, FlowMetadata flow){
		log.debug("传入的资源代码为 : " + result);
		//系统自定义的空资源
		if(FlowConstants.NULL_RESULT.equals(result)){
			return new ResultMetadata(FlowConstants.NULL_RESULT);
		}
		if(null == this.runtimeConfig)
			throw new FrameworkException("全局配置文件配置失效");
		ResultMetadata resultMetadata = null;
		//先找action上下文执行环境
		resultMetadata = (ResultMetadata)flow.getResults().get(result);
		//找不到在找全局资源环境
		resultMetadata = (null == resultMetadata)?(ResultMetadata)runtimeConfig.getGlobalResult().get(result):resultMetadata;
		log.debug("在当前action执行上下文中找到资源 : " + resultMetadata);
		return resultMetadata;
	}
	
}
