/*
 * Builds, once, the two tables that map ServletContext denotations to behavior objects: getMap
 * holds ten read behaviors and setMap holds the two logging behaviors. getInstance creates the
 * single instance lazily with a double check. ServletContextMap reads both tables into static
 * fields when its own class loads. The tables are plain HashMaps filled during construction, and
 * the getters return those same map objects, so every caller shares them.
 */
package cn.com.briberix.framework.web.wing;

import cn.com.briberix.framework.behavior.Denotation;
import cn.com.briberix.framework.web.aware.ServletContextAware;
import cn.com.briberix.framework.web.wing.behavior.application.ApplicationGetAttributeNames;
import cn.com.briberix.framework.web.wing.behavior.application.ApplicationGetInitParameter;
import cn.com.briberix.framework.web.wing.behavior.application.ApplicationGetInitParameterNames;
import cn.com.briberix.framework.web.wing.behavior.application.ApplicationGetMajorVersion;
import cn.com.briberix.framework.web.wing.behavior.application.ApplicationGetMimeType;
import cn.com.briberix.framework.web.wing.behavior.application.ApplicationGetRealPath;
import cn.com.briberix.framework.web.wing.behavior.application.ApplicationGetResourceAsStream;
import cn.com.briberix.framework.web.wing.behavior.application.ApplicationGetResourcePaths;
import cn.com.briberix.framework.web.wing.behavior.application.ApplicationGetServerInfo;
import cn.com.briberix.framework.web.wing.behavior.application.ApplicationGetServletContextName;
import cn.com.briberix.framework.web.wing.behavior.application.ApplicationLog;
import cn.com.briberix.framework.web.wing.behavior.application.ApplicationLogWithExceptionInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 对ServletContext 中属性的标志化 在EL表达式中使用
 *
 */
public class ServletContextDenotation {
	
	//实例变量
	private static volatile ServletContextDenotation instance = null;
	
	//get行为
	private Map getMap;
	
	//set行为
	private Map setMap;

	
	//构造函数
	private ServletContextDenotation(){
		// init runs inside the constructor, so both tables are full before the instance is
		// assigned to the shared field and seen by other threads.
		init();
	}
	
	//加锁创建实例
	private static synchronized void createInstance(){
		// Checked again under the class lock because two threads may both have seen null in
		// getInstance; without this check a second instance and a second set of tables could be
		// built.
		if(null == instance){
			instance = new ServletContextDenotation();
		}
	}
	
	//获取实例
	public static ServletContextDenotation getInstance(){
		// Unlocked fast path; because the field is volatile, a thread that reads a non-null value
		// also sees the fully constructed instance.
		if(null == instance){
			createInstance();
		}
		return instance;
	}
	
	//初始化
	private void init(){
		// Each key is a fresh Denotation built from a ServletContextAware constant, so later
		// lookups depend on Denotation equality rather than object identity.
		getMap = new HashMap();
		setMap = new HashMap();
		//返回ServletContext中所有的属性名
		getMap.put(new Denotation(ServletContextAware.GET_ATTRIBUTE_NAMES), new ApplicationGetAttributeNames());
		//返回当前servlet容器支持的主版本号
		getMap.put(new Denotation(ServletContextAware.GET_MAJOR_VERSION), new ApplicationGetMajorVersion());
		//返回当前servlet容器的信息
		getMap.put(new Denotation(ServletContextAware.GET_SERVER_INFO), new ApplicationGetServerInfo());
		//返回当前ServletContext 的名字
		getMap.put(new Denotation(ServletContextAware.GET_SERVLET_CONTEXT_NAME), new ApplicationGetServletContextName());
		//返回ServletContext 对象中所有的参数名
		getMap.put(new Denotation(ServletContextAware.GET_INIT_PARAMETER_NAMES), new ApplicationGetInitParameterNames());
		//返回名字为name的参数
		getMap.put(new Denotation(ServletContextAware.GET_INIT_PARAMETER), new ApplicationGetInitParameter());
		//返回特定文件的MIME 类型
		getMap.put(new Denotation(ServletContextAware.GET_MIME_TYPE), new ApplicationGetMimeType());
		//返回真实路径
		getMap.put(new Denotation(ServletContextAware.GET_REAL_PATH), new ApplicationGetRealPath());
		//以InputStream 的形式返回资源
		getMap.put(new Denotation(ServletContextAware.GET_RESOURCE_AS_STREAM), new ApplicationGetResourceAsStream());
		//查找位于指定路径低下的文件
		getMap.put(new Denotation(ServletContextAware.GET_RESOURCE_PATHS), new ApplicationGetResourcePaths());
		
		//向servlet日志文件里写东西
		setMap.put(new Denotation(ServletContextAware.LOG), new ApplicationLog());
		//向servlet日志文件里写东西
		setMap.put(new Denotation(ServletContextAware.LOG_WITH_EXCEPTION), new ApplicationLogWithExceptionInfo());
		
	}
	
	//返回get行为
	public Map getDenotationGetMap(){
		return getMap;
	}
	
	//返回set行为
	public Map getDenotationSetMap(){
		return setMap;
	}
}
