/*
 * Servlet base that configures log4j and loads the butterfly.xml system configuration at startup,
 * then sends every DELETE, GET, POST and PUT request through processRequest to the subclass's
 * handleRequest. init must run initLog4j before loadSystemConfig so later steps can log, and
 * systemConfiguration.initBehavior only after the XML has been parsed. The static
 * systemConfiguration and the three static handlers are shared by every instance of every
 * subclass. loadSystemConfig rebuilds the handlers, and it runs at startup and again before each
 * request while debug mode is on. getPath turns web-relative paths into file system paths, with
 * two fallbacks when the container gives no real path.
 */
package cn.com.briberix.framework.web.engine;

import cn.com.briberix.framework.config.Configuration;
import cn.com.briberix.framework.config.SystemRuntimeConfig;
import cn.com.briberix.framework.config.impl.SystemConfiguration;
import cn.com.briberix.framework.exception.FrameworkException;
import cn.com.briberix.framework.internationalization.TextResourceFactory;
import cn.com.briberix.framework.util.StringUtil;
import cn.com.briberix.framework.web.handler.ExceptionMappingHandler;
import cn.com.briberix.framework.web.handler.RequestActionMapperHandler;
import cn.com.briberix.framework.web.handler.view.DefaultResultHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public abstract class TemplateWebEngine extends HttpServlet {
	
	/** 日志logger **/
	protected static final Logger logger = Logger.getLogger(TemplateWebEngine.class);
	
	/** 系统配置信息 **/
	protected static Configuration systemConfiguration = SystemConfiguration.getInstance();
	
	/** 系统默认配置文件名 **/
	private static final String BUTTERFLY_XML_NAME = "butterfly.xml";
	
	/** 默认log4j配置文件相对路径 **/
	private static final String LOG4J_PROPERTIES_PATH = "/WEB-INF/config/log4j.properties";
	
	/** 业务日志文件相对路径 **/
	private static final String LOG_FILE_PATH = "/WEB-INF/log/cms_core.log";
	
	/** 默认系统配置文件相对路径 **/
	private static final String BUTTERFLY_CONFIG_PATH = "/WEB-INF/config/butterfly.xml";
	
	/** 默认log4j配置文件名称 **/
	private static final String LOG4J_FILE_NAME = "log4j.properties";
	
	/**
	 * Replaced with new instances on every loadSystemConfig call, each bound to the current
	 * SystemRuntimeConfig there.
	 */
	protected static RequestActionMapperHandler requestActionMapperHandler;
	
	protected static DefaultResultHandler defaultResultHandler;
	
	protected static ExceptionMappingHandler exceptionMappingHandler;
	
	@Override
	public final void init() throws ServletException {
		System.out.println("......JTOP Framework start init......");
		String initVal = getInitParameter("initBehavior");
		boolean initBehavior = StringUtil.getBooleanValue(initVal, true);
		initLog4j();
		loadSystemConfig(initBehavior);
		if (initBehavior) {
			systemConfiguration.initBehavior(this.getServletContext());
		}
		// Puts a fresh empty map into the servlet context under this key, replacing any map stored
		// there earlier.
		this.getServletContext().setAttribute("___JTOPCMS__SYSTEM__SECURITY__INFO___", new HashMap<String, Object>());
		System.out.println("................................................");
		System.out.println(".........JTOP Framework init success........");
		System.out.println("................................................");
	}
	
	/**
	 * <pre>
	 * 1. 方法名 : processRequest
	 * 2. 方法描述 : 处理请求
	 * 3. 返回值类型 : void
	 * 4. 参数列表 : 
	 * 		HttpServletRequest request
	 * 		HttpServletResponse response
	 * 5. 抛出异常 : ServletException, IOException
	 * </pre>
	 */
	protected final void processRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		logger.debug("processRequest : response status : " + response.isCommitted() + " : " + response);
		// Runs outside the try below, so a FrameworkException from a debug-mode reload reaches the
		// container and is not turned into a 500 here.
		this.onRequestStart(request, response);
		try {
			this.handleRequest(request, response);
		} catch (FrameworkException e) {
			logger.error("系统出现异常...", e);
			// Known framework failures become an HTTP 500 carrying the exception message; any
			// other Throwable is logged, wrapped and rethrown, which skips the closing debug log.
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
		} catch (Throwable e) {
			logger.error("未注册异常...", e);
			throw new FrameworkException(e);
		}
		logger.debug("本次处理流程结束...");
	}

	/**
	 * <pre>
	 * 1. 方法名 : initLog4j
	 * 2. 方法描述 : 初始化加载系统日志
	 * 3. 返回值类型 : void
	 * 4. 参数列表 : 
	 * 5. 抛出异常 : FrameworkException
	 * </pre>
	 */
	protected void initLog4j() throws FrameworkException {
		// Loading has two stages: the file under WEB-INF/config, then log4j.properties from the
		// classpath if the first stage did not finish.
		boolean isLoadOk = false;
		if (null != LOG4J_PROPERTIES_PATH) {
			String path = getPath(this.getServletConfig().getServletContext(), getClass(), LOG4J_PROPERTIES_PATH);
			if (null != path) {
				InputStream in = null;
				try {
					in = new FileInputStream(path);
					Properties p = new Properties();
					p.load(in);
					// Forces the bizlog appender's File to the resolved absolute path of
					// LOG_FILE_PATH, so the log lands in this web application's WEB-INF/log
					// whatever the file itself says.
					p.put("log4j.appender.bizlog.File", getPath(this.getServletConfig().getServletContext(), getClass(), LOG_FILE_PATH));
					PropertyConfigurator.configure(p);
					// Set only after configure returns; read or open errors in this stage are just
					// printed, and the classpath stage runs next.
					isLoadOk = true;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (null != in) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}		
				}
			} else {
				System.err.println("log file load error ! [LOG_INIT_NAME] : " + LOG4J_PROPERTIES_PATH + ", [LOG_PATH]" + (null != LOG4J_PROPERTIES_PATH ? LOG4J_PROPERTIES_PATH : "NULL") );
			}
		} 
		if (!isLoadOk) {
			// Tries this class's loader first and then the thread's context loader, which matters
			// when the two are different loaders in a container.
			InputStream in = getClass().getClassLoader().getResourceAsStream(LOG4J_FILE_NAME);
			if (null == in) {
				in = Thread.currentThread().getContextClassLoader().getResourceAsStream(LOG4J_FILE_NAME);
			}
			try {
				if (in != null) {
					Properties p = new Properties();
					p.load(in);
					PropertyConfigurator.configure(p);
					System.err.println("...log init over...");
				} else {
					System.err.println("log file load form classpath error! [LOG_FILE_NAME] : " + LOG4J_FILE_NAME);
				}
			} catch (IOException e) {
				// Unlike the first stage, an IO failure here stops startup with a
				// FrameworkException.
				throw new FrameworkException(e);
			} finally {
				if (null != in) {
					try {
						in.close();
					} catch (IOException e) {
						throw new FrameworkException(e);
					}
				}
			}
		}
	}
	
	/**
	 * <pre>
	 * 1. 方法名 : loadSystemConfig
	 * 2. 方法描述 : 初始化加载系统
	 * 3. 返回值类型 : void
	 * 4. 参数列表 : 
	 * 5. 抛出异常 : FrameworkException
	 * </pre>
	 */
	
	protected void loadSystemConfig(boolean initBehavior) throws FrameworkException {
		String filePath = BUTTERFLY_CONFIG_PATH;
		System.out.println("Load system configuration from : " + filePath);
		if (null != filePath) {
			// The file name check rejects any path that lacks "butterfly.xml" before anything is
			// parsed.
			if (filePath.indexOf(BUTTERFLY_XML_NAME) == -1) {
				throw new FrameworkException("非标准系统配置文件名,系统启动失败 [path] : " + filePath);
			}
			String path = getPath(this.getServletConfig().getServletContext(), this.getClass(), filePath);
			try {
				systemConfiguration.parse(new File(path), initBehavior);
				System.err.println("...System config load over...");
				SystemRuntimeConfig runtimeConfig = systemConfiguration.getSystemConfig();
				if (runtimeConfig.getDebug()) {
					logger.info("当前为调试模式...");
				}
			} catch (Exception e) {
				logger.error(e);
				if (e instanceof FrameworkException) {
					throw (FrameworkException) e;
				} else {
					throw new FrameworkException(e);
				}
			} 
			SystemRuntimeConfig systemConfig = systemConfiguration.getSystemConfig();
			// Both replaceString calls swap the trailing WEB-INF/config/butterfly.xml for a single
			// separator, first with the platform separator and then with forward slashes, since
			// getPath may return either form; "/srv/app/WEB-INF/config/butterfly.xml" becomes
			// "/srv/app/".
			systemConfig.setSystemRealPath(StringUtil.replaceString(
				StringUtil.replaceString(getPath(this.getServletConfig().getServletContext(), this.getClass(), filePath),//D:/apache-tomcat-6.0.32/webapps/JtopCms/WEB-INF/config/butterfly.xml
					File.separator + "WEB-INF" + File.separator + "config" + File.separator + BUTTERFLY_XML_NAME, 
					File.separator, false, false), "/WEB-INF/config/butterfly.xml", "/", false, false)
			);
			// Appends directly to the real path, which depends on the trailing separator left by
			// the replacement above.
			String dir = systemConfig.getSystemRealPath() + "sys_temp" + File.separator;
			File tempDir = new File(dir);
			if(!tempDir.exists()){
				tempDir.mkdirs();
			}
			// The handlers are created anew on each call, so a debug reload replaces the instances
			// used by later requests.
			requestActionMapperHandler = new RequestActionMapperHandler();
			defaultResultHandler = new DefaultResultHandler();
			exceptionMappingHandler = new ExceptionMappingHandler();
			// The text resource bundles are rebuilt from the runtime config that was just loaded.
			TextResourceFactory factory = TextResourceFactory.getInstance();
			factory.setSystemRuntimeConfig(systemConfig);
			factory.buildBundle();
			requestActionMapperHandler.setRuntimeConfig(systemConfig);
			exceptionMappingHandler.setRuntimeConfig(systemConfig);
			defaultResultHandler.setRuntimeConfig(systemConfig);
		} else {
			logger.info("无法获取配置文件输入流, [path] : " + (null == filePath ? "NULL" : filePath));
			throw new FrameworkException("获取系统配置失败......," + "[path] : " + (null == filePath ? "NULL" : filePath));
		}
	}
	
	/**
	 * In debug mode the whole configuration is parsed again before every request, so edits to
	 * butterfly.xml take effect without a restart, at the cost of a full reload per request.
	 */
	protected void onRequestStart(HttpServletRequest request, HttpServletResponse response) throws FrameworkException {	
		if (systemConfiguration.getSystemConfig().getDebug()) {
			reloadConfig();
		}
	}
	
	/**
	 * <pre>
	 * 1. 方法名 : handleRequest
	 * 2. 方法描述 : 控制器接口
	 * 3. 返回值类型 : void
	 * 4. 参数列表 : 
	 * 		HttpServletRequest request
	 * 		HttpServletResponse response
	 * 5. 抛出异常 : Exception
	 * </pre>
	 */
	protected abstract void handleRequest(HttpServletRequest request, HttpServletResponse response) throws Exception;
	
	
	/**
	 * <pre>
	 * 1. 方法名 : reloadConfig
	 * 2. 方法描述 : 重新加载系统配置
	 * 3. 返回值类型 : void
	 * 4. 参数列表 : 
	 * 5. 抛出异常 : FrameworkException
	 * </pre>
	 */
	protected void reloadConfig() throws FrameworkException {	
		// Reads the initBehavior parameter again, so a reload parses the XML the same way startup
		// did.
		loadSystemConfig(StringUtil.getBooleanValue(getInitParameter("initBehavior"), true));
		requestActionMapperHandler.setRuntimeConfig(systemConfiguration.getSystemConfig());
	}
	
	/**
	 * <pre>
	 * 1. 方法名 : doDelete
	 * 2. 方法描述 : 处理删除方法请求
	 * 3. 返回值类型 : void
	 * 4. 参数列表 : 
	 * 		HttpServletRequest request
	 * 		HttpServletResponse response
	 * 5. 抛出异常 : ServletException, IOException
	 * </pre>
	 */
	
	protected void doDelete(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException{
		// All four HTTP method handlers delegate to processRequest, so they share one path for the
		// debug reload and the error handling.
		this.processRequest(request, response);
	} 
	
	
	/**
	 * <pre>
	 * 1. 方法名 : doGet
	 * 2. 方法描述 : 处理获取方法请求
	 * 3. 返回值类型 : void
	 * 4. 参数列表 : 
	 * 		HttpServletRequest request
	 * 		HttpServletResponse response
	 * 5. 抛出异常 : ServletException, IOException
	 * </pre>
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		this.processRequest(request, response);
	}

	
	/**
	 * <pre>
	 * 1. 方法名 : doPost
	 * 2. 方法描述 : 处理提交请求
	 * 3. 返回值类型 : void
	 * 4. 参数列表 : 
	 * 		HttpServletRequest request
	 * 		HttpServletResponse response
	 * 5. 抛出异常 : ServletException, IOException
	 * </pre>
	 */
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		this.processRequest(request, response);
	}
	
	/**
	 * <pre>
	 * 1. 方法名 : doPut
	 * 2. 方法描述 : 处理更新请求
	 * 3. 返回值类型 : void
	 * 4. 参数列表 : 
	 * 		HttpServletRequest request
	 * 		HttpServletResponse response
	 * 5. 抛出异常 : ServletException, IOException
	 * </pre>
	 */
	protected void doPut(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		this.processRequest(request, response);
	}
	
	/**
	 * The first non-empty result wins: the container's real path, then the class root plus path,
	 * then the context resource root plus path; if all three are empty it returns null. A packed
	 * archive, where getRealPath can return null, falls through to the later fallbacks.
	 */
	public static String getPath(ServletContext servletContext, Class clazz, String path) {
		String realpath = servletContext.getRealPath(path);
		if(realpath == null || "".equals(realpath)){
			String classRootPath = resolveClassPath(clazz);
			if(classRootPath == null || "".equals(classRootPath)){
				String contextRootPath = resolveContextPath(servletContext);
				if(contextRootPath == null || "".equals(contextRootPath)){
					realpath = null;
				}else{
					realpath = contextRootPath + path;
				}
			}else{
				realpath = classRootPath + path;
			}
		}
		return realpath;
	}
	
	/**
	 * 用于获取class文件所跟目录
	 * @param clazz 指定class类
	 * @return classpath路径
	 */
	private static String resolveClassPath(Class clazz) {
		// Traced on Windows: "/D:/srv/app/WEB-INF/classes/" loses its leading slash,
		// WEB-INF/classes collapses to "/", the drive letter stops a slash from being added back,
		// and the trailing slash is cut, giving "D:/srv/app". On Linux "/srv/app/WEB-INF/classes/"
		// gives "/srv/app".
		String classRootPath = clazz.getResource("/").getPath();
		classRootPath = classRootPath.replaceAll("^\\/", "");
		classRootPath = classRootPath.replaceAll("[\\\\\\/]WEB-INF[\\\\\\/]classes[\\\\\\/]?", "/");
		classRootPath = classRootPath.replaceAll("[\\\\\\/]+", "/");
		// Only encoded spaces are decoded; other percent escapes in the URL path stay as they are.
		classRootPath = classRootPath.replaceAll("%20", " ");
		if (!classRootPath.matches("^[a-zA-Z]:.*?$")) {// linux or other
			classRootPath = "/" + classRootPath;
		}
		// After this line the string always ends with "/", so the check below always cuts exactly
		// one trailing slash.
		classRootPath = (classRootPath + "/").replaceAll("[\\\\\\/]+", "/");
		if (classRootPath.endsWith("/")) {
			classRootPath = new String(classRootPath.substring(0, classRootPath.length() - 1));
		}
		return classRootPath;
	}
	
	/**
	 * 用于获取ServletContext所指跟目录,该路径指项目编译后的根目录包含有WEB-INF文件夹
	 * @param servletContext 当前ServletContext
	 * @return ServletContext路径
	 */
	private static String resolveContextPath(ServletContext servletContext) {
		URL url = null;
		String path = null;
		try {
			// A null URL or a URI that is not a file makes this throw; the exception is printed
			// and null is returned, which makes getPath return null.
			url = servletContext.getResource("/");
			path = new File(url.toURI()).getAbsolutePath();
			if (!path.endsWith("\\") && !path.endsWith("/")) {
				path += File.separator;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Only a trailing forward slash is removed; a trailing backslash added on Windows stays in
		// place.
		if (path != null && path.endsWith("/")) {
			path = new String(path.substring(0, path.length() - 1));
		}
		return path;
	}

}
