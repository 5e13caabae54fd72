/*
 * Servlet filter that sets each request's character encoding from its Flow metadata before passing
 * the request down the chain. It also holds two static maps shared across the application.
 */
package cn.com.briberix.framework.web.engine;

import cn.com.briberix.framework.config.metadata.FlowMetadata;
import cn.com.briberix.framework.exception.FrameworkException;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * 应用注册的运行信息：服务配置("SERVER" - JTopServer)与站点信息(站点根地址 - SiteNode)
 * <br>作为过滤器(映射在安全过滤器之前)：按请求对应Flow的charset设定请求的字符编码，再交由后续处理
 */
public class InterceptFilter implements Filter {

	/**
	 * These maps are static and concurrent, so every thread sees the same entries.
	 * ConcurrentHashMap refuses null keys and values.
	 */
	public static Map serverCache = new ConcurrentHashMap();

	public static Map siteDomainInfoCache = new ConcurrentHashMap();

	public void init(FilterConfig filterConfig) throws ServletException {
	}

	/**
	 * A request with no flow, or before the engine has a configuration, passes on untouched.
	 */
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		FlowMetadata flowMetadata = null;
		try {
			// The encoding only takes effect if it is set before any parameter is read, hence its
			// place ahead of chain.doFilter. The mapper may still be null at startup.
			if (TemplateWebEngine.requestActionMapperHandler != null) {
				flowMetadata = TemplateWebEngine.requestActionMapperHandler.getAction((HttpServletRequest) request);
			}
		} catch (FrameworkException e) {
			// 全局配置尚未载入，由引擎处理
		}
		if (flowMetadata != null) {
			request.setCharacterEncoding(flowMetadata.getEncoding());
		}
		chain.doFilter(request, response);
	}

	public void destroy() {
	}
}
