/*
 * Holds the framework's runtime settings: result and exception-handler maps, before, after and end
 * interceptor lists, modules, interceptor definitions, locale, encoding, debug and cache flags,
 * resource paths and two Behavior hooks. Setters store and getters hand back the same references,
 * and no call order is imposed. getSysPro lazily reads cs.properties from a path built from
 * InitClassPathHelper's class path and caches what it got, while setContextPath accepts only its
 * first value.
 */
package cn.com.briberix.framework.config;

import cn.com.briberix.framework.behavior.Behavior;
import cn.com.briberix.framework.util.InitClassPathHelper;
import cn.com.briberix.framework.util.StringUtil;
import cn.com.briberix.framework.web.FlowConstants;
import cn.com.briberix.framework.web.wing.ServletUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class SystemRuntimeConfig {

	/** 客户端系统属性配置文件路径 */
	public static final String CS_FILE_NAME = "config" + File.separator + "cs.properties";

	/** 运行时变量配置文件路径 */
	public static final String RT_FILE_NAME = "config" + File.separator + "runtime.properties";

	/** 系统配置的物理根路径 */
	private String systemRealPath = "";

	/**
	 * Fixed by the first setContextPath call and empty until then.
	 */
	private String systemPath = "";

	/**
	 * Makes systemPath write-once; nothing resets it.
	 */
	private boolean contextPathSet = false;

	/**
	 * Cache for cs.properties, where null means not loaded yet and getSysPro fills it on first
	 * use. It is package-private, so code in this package may assign it directly.
	 */
	Properties sysPro;
	private Map initBehavior = new HashMap();// 初始化行为

	private Map globalResult = new HashMap();

	private Map globalExceptionHandlers = new HashMap();

	private List globalBeforeInterceptors = new ArrayList();
	
	private List globalAfterInterceptors = new ArrayList();
	
	private List globalEndInterceptors = new ArrayList();


	private Map modules = new HashMap();

	private Map interceptors = new HashMap();

	/**
	 * Starts from FlowConstants.DEFAULT_MODE; being a Boolean, setDebug can also store null.
	 */
	private Boolean debug = FlowConstants.DEFAULT_MODE;

	private String locale = "zh_CN";

	private String encoding = "UTF-8";

	private Boolean browserCache = new Boolean(false);

	private String textResourcePath = "";

	private String baseResource = "";

	/** 默认执行后缀 */
	private String postfix = "cmd";

	// 安全行为
	private Behavior dangerAcceccTraceBehavior;
	private Behavior tokenSecurityCheckBehavior;

	/**
	 * Leaves every field at its initializer: empty maps and lists, zh_CN, UTF-8, browser cache off
	 * and postfix cmd.
	 */
	public SystemRuntimeConfig() {
	}

	/**
	 * Keeps each argument by reference, so the caller's maps and lists become this object's live
	 * state, and nulls are stored as given. systemPath, sysPro, postfix and both Behavior fields
	 * keep their defaults.
	 */
	public SystemRuntimeConfig(String systemRealPath, Map globalResult, Map globalExceptionHandlers,
			List globalBeforeInterceptors, List globalAfterInterceptors, List globalEndInterceptors,
			Map modules, Map interceptors,
			Boolean debug, String locale, String encoding, Boolean browserCache, String textResourcePath,
			String baseResource) {
		this.systemRealPath = systemRealPath;
		this.globalResult = globalResult;
		this.globalExceptionHandlers = globalExceptionHandlers;
		this.globalBeforeInterceptors = globalBeforeInterceptors;
		this.globalAfterInterceptors = globalAfterInterceptors;
		this.globalEndInterceptors = globalEndInterceptors;
		this.modules = modules;
		this.interceptors = interceptors;
		this.debug = debug;
		this.locale = locale;
		this.encoding = encoding;
		this.browserCache = browserCache;
		this.textResourcePath = textResourcePath;
		this.baseResource = baseResource;
	}

	
	public String getPostfix() {
		return postfix;
	}

	
	public void setPostfix(String postfix) {
		this.postfix = postfix;
	}

	/**
	 * 读取并缓存 cs.properties 中的系统属性
	 * 
	 * @return the sysPro
	 */
	public Properties getSysPro() {
		// The load runs only while the cache is null. Once set, even to an empty Properties after
		// a failed read, later calls return it without retrying until setSysPro replaces it.
		if (null == sysPro) {
			String configPath = null;
			// 得到绝对路径
			String rootPath = null;
			try {
				// A class loader may have no resource named "/": rootPath then stays null.
				URL root = SystemRuntimeConfig.class.getClassLoader().getResource("/");
				if (null != root)
					rootPath = root.toURI().getPath();
			} catch (URISyntaxException e1) {
				e1.printStackTrace();
			}
			// On Windows a file URI path looks like /C:/app/classes/, so the leading slash is
			// dropped to give C:/app/classes/.
			String osName = System.getProperty("os.name");
			if (null != rootPath && osName.toLowerCase().indexOf("win") != -1) {
				if (rootPath.startsWith("/"))
					rootPath = StringUtil.subString(rootPath, 1, rootPath.length());

			}

			String s = StringUtil.replaceString(rootPath, "/", File.separator, false, false);
			// The properties file path comes from the class path of InitClassPathHelper, passed to
			// StringUtil.replaceString with "classes" and CS_FILE_NAME.
			configPath = StringUtil.replaceString(ServletUtil.getClassPath(InitClassPathHelper.class), "classes",
					CS_FILE_NAME, false, false);

			Properties p = new Properties();
			if (null != configPath) {
				InputStream in = null;
				// A failure to open or read, such as a missing file, is only printed; p then holds
				// whatever was loaded, possibly nothing, and is cached just the same.
				try {
					in = new FileInputStream(configPath);
					p.load(in);

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Closing in finally releases the file even when load throws; an error on
					// close is printed, not rethrown.
					try {
						if (null != in)
							in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			sysPro = p;
		}

		return sysPro;
	}

	public void setSysPro(Properties sysPro) {
		this.sysPro = sysPro;
	}

	public String getSystemRealPath() {
		return systemRealPath;
	}

	public void setSystemRealPath(String systemRealPath) {
		this.systemRealPath = systemRealPath;
	}

	
	public String getBaseResource() {
		return baseResource;
	}


	public void setBaseResource(String baseResource) {
		this.baseResource = baseResource;
	}


	public String getTextResourcePath() {
		return textResourcePath;
	}

	public void setTextResourcePath(String textResourcePath) {
		this.textResourcePath = textResourcePath;
	}

	public Boolean getBrowserCache() {
		return browserCache;
	}

	public void setBrowserCache(Boolean browserCache) {
		this.browserCache = browserCache;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public Boolean getDebug() {
		return debug;
	}

	public void setDebug(Boolean debug) {
		this.debug = debug;
	}

	/**取得globalExceptionHandler
	 * @return globalExceptionHandler
	 */

	public Map getGlobalExceptionHandlers() {
		// Getters return the stored collection itself, so changes a caller makes alter this
		// configuration directly.
		return globalExceptionHandlers;
	}

	public void setGlobalExceptionHandlers(Map globalExceptionHandlers) {
		this.globalExceptionHandlers = globalExceptionHandlers;
	}

	
	public List getGlobalAfterInterceptors() {
		return globalAfterInterceptors;
	}

	
	public void setGlobalAfterInterceptors(List globalAfterInterceptors) {
		this.globalAfterInterceptors = globalAfterInterceptors;
	}

	
	public List getGlobalBeforeInterceptors() {
		return globalBeforeInterceptors;
	}

	
	public void setGlobalBeforeInterceptors(List globalBeforeInterceptors) {
		this.globalBeforeInterceptors = globalBeforeInterceptors;
	}

	
	public List getGlobalEndInterceptors() {
		return globalEndInterceptors;
	}

	
	public void setGlobalEndInterceptors(List globalEndInterceptors) {
		this.globalEndInterceptors = globalEndInterceptors;
	}

	/**
	 * 取得globalResult
	 * 
	 * @return globalResult
	 */

	public Map getGlobalResult() {
		return globalResult;
	}

	public void setGlobalResult(Map globalResult) {
		this.globalResult = globalResult;
	}

	/**
	 * 取得modules
	 * 
	 * @return modules
	 */

	public Map getModules() {
		return modules;
	}

	public void setModules(Map modules) {
		this.modules = modules;
	}

	/**
	 * 取得interceptors
	 * 
	 * @return interceptors
	 */

	public Map getInterceptors() {
		return interceptors;
	}

	public void setInterceptors(Map interceptors) {
		this.interceptors = interceptors;
	}

	/**
	 * 取得initBehaivour
	 * 
	 * @return initBehaivour
	 */

	public Map getInitBehavior() {
		return initBehavior;
	}

	public void setInitBehavior(Map iniBehaviour) {
		this.initBehavior = iniBehaviour;
	}

	public String getSystemPath() {
		return systemPath;
	}

	public void setContextPath(String contextPath) {
		// Only the first call takes effect, even if it passes null. For example,
		// setContextPath("/a") then setContextPath("/b") leaves getSystemPath() returning "/a".
		if (!contextPathSet) {
			systemPath = contextPath;
			contextPathSet = true;
		}
	}

	public Behavior getDangerAcceccTraceBehavior() {
		return dangerAcceccTraceBehavior;
	}

	public void setDangerAcceccTraceBehavior(Behavior dangerAcceccTraceBehavior) {
		this.dangerAcceccTraceBehavior = dangerAcceccTraceBehavior;
	}

	public Behavior getTokenSecurityCheckBehavior() {
		return tokenSecurityCheckBehavior;
	}

	public void setTokenSecurityCheckBehavior(Behavior tokenSecurityCheckBehavior) {
		this.tokenSecurityCheckBehavior = tokenSecurityCheckBehavior;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {

		// Prints the maps and the three global interceptor lists in before, after, end order under
		// one heading. The interceptors map appears in two sections, and scalar settings such as
		// locale or encoding are left out.
		return "------------------globalResult---------------------\n" + globalResult
				+ "\n\n"
				+ " interceptors" + interceptors
				+ "\n\n"
				+ "------------------globalExceptionHandlers---------------------\n" + globalExceptionHandlers
				+ "\n\n"
				+ "------------------globalInterceptors---------------------\n" + globalBeforeInterceptors
				+ "\n\n" + globalAfterInterceptors + "\n\n" + globalEndInterceptors + "\n\n"
				+ "------------------modules---------------------\n" + modules
				+ "\n\n"
				+ "------------------interceptors---------------------\n" + interceptors
				+ "\n\n";

	}
}
