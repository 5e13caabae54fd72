/*
 * String keys for HttpServletResponse-style operations, each valued RESPONSE_ plus the constant's
 * name: buffer and commit control, encoding, content type and length, locale, cookies, headers,
 * URL encoding, errors, redirects and status. Unlike the other key holders it is a class, though
 * all its members are static.
 */
package cn.com.briberix.framework.web.aware;

public class ResponseAware {
	public static final String GET_BUFFER_SIZE = "RESPONSE_GET_BUFFER_SIZE";
	public static final String GET_CHARACTER_ENCODING = "RESPONSE_GET_CHARACTER_ENCODING";
	public static final String GET_CONTENT_TYPE = "RESPONSE_GET_CONTENT_TYPE";
	public static final String GET_LOCALE = "RESPONSE_GET_LOCALE";
	public static final String GET_WRITER = "RESPONSE_GET_WRITER";
	/**
	 * IS_COMMITTED, FLUSH_BUFFER, RESET and RESET_BUFFER concern the output buffer; in the servlet
	 * API the reset methods throw IllegalStateException once the response is committed.
	 */
	public static final String IS_COMMITTED = "RESPONSE_IS_COMMITTED";
	public static final String FLUSH_BUFFER = "RESPONSE_FLUSH_BUFFER";
	public static final String RESET = "RESPONSE_RESET";
	public static final String RESET_BUFFER = "RESPONSE_RESET_BUFFER";
	public static final String SET_BUFFER_SIZE = "RESPONSE_SET_BUFFER_SIZE";
	public static final String SET_CHARACTER_ENCODING = "RESPONSE_SET_CHARACTER_ENCODING";
	public static final String SET_CONTENT_LENGTH = "RESPONSE_SET_CONTENT_LENGTH";
	public static final String SET_CONTENT_TYPE = "RESPONSE_SET_CONTENT_TYPE";
	public static final String SET_LOCALE = "RESPONSE_SET_LOCALE";
	public static final String ADD_COOKIE = "RESPONSE_ADD_COOKIE";
	/**
	 * The ADD_ header keys append another value, while the SET_ header keys further down replace
	 * existing values of the same name.
	 */
	public static final String ADD_DATE_HEADER = "RESPONSE_ADD_DATE_HEADER";
	public static final String ADD_HEADER = "RESPONSE_ADD_HEADER";
	public static final String ADD_INT_HEADER = "RESPONSE_ADD_INT_HEADER";
	public static final String CONTAINS_HEADER = "RESPONSE_CONTAINS_HEADER";
	public static final String ENCODE_REDIRECT_URL = "RESPONSE_ENCODE_REDIRECT_URL";
	public static final String ENCODE_URL = "RESPONSE_ENCODE_URL";
	public static final String SEND_ERROR = "RESPONSE_SEND_ERROR";
	public static final String SEND_ERROR_WITH_INFO = "RESPONSE_SEND_ERROR_WITH_INFO";
	public static final String SEND_REDIRECT = "RESPONSE_SEND_REDIRECT";
	public static final String SET_DATE_HEADER = "RESPONSE_SET_DATE_HEADER";
	public static final String SET_HEADER = "RESPONSE_SET_HEADER";
	public static final String SET_INT_HEADER = "RESPONSE_SET_INT_HEADER";
	public static final String SET_STATUS = "RESPONSE_SET_STATUS";
}
