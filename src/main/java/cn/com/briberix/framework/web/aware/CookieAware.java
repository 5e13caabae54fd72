/*
 * Sixteen string constants whose names match the accessors of javax.servlet.http.Cookie: clone,
 * eight getters and seven setters, with no setter for name. Each value is Cookie followed by the
 * capitalised method name, for example CookieGetMaxAge.
 */
package cn.com.briberix.framework.web.aware;

public interface CookieAware {
	public static final String CLONE = "CookieClone";
	public static final String GET_COMMENT = "CookieGetComment";
	public static final String GET_DOMAIN = "CookieGetDomain";
	public static final String GET_MAX_AGE = "CookieGetMaxAge";
	public static final String GET_NAME = "CookieGetName";
	public static final String GET_PATH = "CookieGetPath";
	public static final String GET_SECURE = "CookieGetSecure";
	public static final String GET_VALUE = "CookieGetValue";
	public static final String GET_VERSION = "CookieGetVersion";
	public static final String SET_COMMENT = "CookieSetComment";
	public static final String SET_DOMAIN = "CookieSetDomain";
	public static final String SET_MAX_AGE = "CookieSetMaxAge";
	public static final String SET_PATH = "CookieSetPath";
	public static final String SET_SECURE = "CookieSetSecure";
	public static final String SET_VALUE = "CookieSetValue";
	public static final String SET_VERSION = "CookieSetVersion";
}
