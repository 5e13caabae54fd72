/*
 * String keys for ServletContext operations, each valued APP_ plus the constant's name: attribute
 * and init parameter names, one init parameter, major version, server info, context name, MIME
 * type, real path, resources and the two log forms.
 */
package cn.com.briberix.framework.web.aware;

public interface ServletContextAware {
	public static final String GET_ATTRIBUTE_NAMES = "APP_GET_ATTRIBUTE_NAMES";
	public static final String GET_INIT_PARAMETER_NAMES = "APP_GET_INIT_PARAMETER_NAMES";
	public static final String GET_INIT_PARAMETER = "APP_GET_INIT_PARAMETER";
	public static final String GET_MAJOR_VERSION = "APP_GET_MAJOR_VERSION";
	public static final String GET_SERVER_INFO = "APP_GET_SERVER_INFO";
	public static final String GET_SERVLET_CONTEXT_NAME = "APP_GET_SERVLET_CONTEXT_NAME";
	public static final String GET_MIME_TYPE = "APP_GET_MIME_TYPE";
	public static final String GET_REAL_PATH = "APP_GET_REAL_PATH";
	public static final String GET_RESOURCE_AS_STREAM = "APP_GET_RESOURCE_AS_STREAM";
	public static final String GET_RESOURCE_PATHS = "APP_GET_RESOURCE_PATHS";
	public static final String LOG = "APP_LOG";
	/**
	 * LOG_WITH_EXCEPTION matches the log variant that also takes a Throwable.
	 */
	public static final String LOG_WITH_EXCEPTION = "APP_LOG_WITH_EXCEPTION";
	
}
