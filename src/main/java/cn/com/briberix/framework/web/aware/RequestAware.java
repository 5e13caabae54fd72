/*
 * String key constants for HttpServletRequest-style operations: three for parameters, then ones
 * for headers, paths, addresses, locale, session id checks, security and character encoding. Each
 * value is REQUEST_ plus the constant's name, so these keys stay distinct from the response,
 * session, servlet-context and cookie key sets.
 */
package cn.com.briberix.framework.web.aware;

public interface RequestAware {
	/**
	 * GET_PARAMETER and GET_PARAMETER_VALUES mirror the single-value and String array forms of the
	 * ServletRequest parameter methods.
	 */
	public static final String GET_PARAMETER = "REQUEST_GET_PARAMETER";
	public static final String GET_PARAMETER_NAMES = "REQUEST_GET_PARAMETER_NAMES";
	public static final String GET_PARAMETER_VALUES = "REQUEST_GET_PARAMETER_VALUES";


	public static final String GET_AUTH_TYPE = "REQUEST_GET_AUTH_TYPE";
	public static final String GET_CHARACTER_ENCODING = "REQUEST_GET_CHARACTER_ENCODING";
	public static final String GET_CONTENT_LENGTH = "REQUEST_GET_CONTENT_LENGTH";
	public static final String GET_CONTENT_TYPE = "REQUEST_GET_CONTENT_TYPE";
	public static final String GET_CONTEXT_PATH = "REQUEST_GET_CONTEXT_PATH";
	/**
	 * GET_DATE_HEADER and GET_INT_HEADER pair with the servlet methods that parse a header as a
	 * date in milliseconds or as an int.
	 */
	public static final String GET_DATE_HEADER = "REQUEST_GET_DATE_HEADER";
	public static final String GET_HEADER = "REQUEST_GET_HEADER";
	public static final String GET_HEADER_NAMES = "REQUEST_GET_HEADER_NAMES";
	public static final String GET_HEADERS = "REQUEST_GET_HEADERS";
	public static final String GET_INT_HEADER = "REQUEST_GET_INT_HEADER";
	/**
	 * The LOCAL keys name the receiving side's address, host name and port, as getLocalAddr,
	 * getLocalName and getLocalPort do in ServletRequest.
	 */
	public static final String GET_LOCAL_ADDR = "REQUEST_GET_LOCAL_ADDR";
	/**
	 * GET_LOCALE is the single preferred locale; GET_LOCALES names the ordered list taken from
	 * Accept-Language.
	 */
	public static final String GET_LOCALE = "REQUEST_GET_LOCALE";
	public static final String GET_LOCALES = "REQUEST_GET_LOCALES";
	public static final String GET_LOCAL_NAME = "REQUEST_GET_LOCAL_NAME";
	public static final String GET_LOCAL_PORT = "REQUEST_GET_LOCAL_PORT";
	public static final String GET_METHOD = "REQUEST_GET_METHOD";
	public static final String GET_PATH_INFO = "REQUEST_GET_PATH_INFO";
	public static final String GET_PATH_TRANSLATED = "REQUEST_GET_PATH_TRANSLATED";
	public static final String GET_PROTOCOL = "REQUEST_GET_PROTOCOL";
	public static final String GET_QUERY_STRING = "REQUEST_GET_QUERY_STRING";
	public static final String GET_REMOTE_ADDR = "REQUEST_GET_REMOTE_ADDR";
	public static final String GET_REMOTE_HOST = "REQUEST_GET_REMOTE_HOST";
	public static final String GET_REMOTE_PORT = "REQUEST_GET_REMOTE_PORT";
	public static final String GET_REMOTE_USER = "REQUEST_GET_REMOTE_USER";
	/**
	 * The four session id keys match getRequestedSessionId and the three isRequestedSessionId
	 * checks, which report where the id came from and whether it is valid.
	 */
	public static final String GET_REQUESTED_SESSION_ID = "REQUEST_GET_REQUESTED_SESSION_ID";
	/**
	 * GET_REQUEST_URI names the path-only form, and GET_REQUEST_URL the full URL with scheme and
	 * host, as in HttpServletRequest.
	 */
	public static final String GET_REQUEST_URI = "REQUEST_GET_REQUEST_URI";
	public static final String GET_REQUEST_URL = "REQUEST_GET_REQUEST_URL";
	public static final String GET_SCHEME = "REQUEST_GET_SCHEME";
	public static final String GET_SERVER_NAME = "REQUEST_GET_SERVER_NAME";
	public static final String GET_SERVER_PORT = "REQUEST_GET_SERVER_PORT";
	public static final String GET_SERVLET_PATH = "REQUEST_GET_SERVLET_PATH";
	public static final String GET_USER_PRINCIPAL = "REQUEST_GET_USER_PRINCIPAL";
	public static final String IS_REQUESTED_SESSION_ID_FROM_COOKIE = "REQUEST_IS_REQUESTED_SESSION_ID_FROM_COOKIE";
	public static final String IS_REQUESTED_SESSION_ID_FROM_URL = "REQUEST_IS_REQUESTED_SESSION_ID_FROM_URL";
	public static final String IS_REQUESTED_SESSION_ID_VALID = "REQUEST_IS_REQUESTED_SESSION_ID_VALID";
	public static final String IS_SECURE = "REQUEST_IS_SECURE";
	public static final String IS_USER_IN_ROLE = "REQUEST_IS_USER_IN_ROLE";
	/**
	 * SET_CHARACTER_ENCODING is the only setter key in this set.
	 */
	public static final String SET_CHARACTER_ENCODING = "REQUEST_SET_CHARACTER_ENCODING";
}
