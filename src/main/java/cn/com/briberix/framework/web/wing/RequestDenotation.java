/*
 * Lazily built singleton registry that maps request operation names from RequestAware, each
 * wrapped in a Denotation, to behavior objects that carry them out on a request. Get- and is-style
 * operations go into one map. The only set-style operation, setting the character encoding, goes
 * into the other. Both maps are filled once in the private constructor and returned as the live
 * HashMap instances. A caller looks up a Denotation and invokes the behavior it finds, and a name
 * that was never registered simply has no entry.
 */
package cn.com.briberix.framework.web.wing;

import cn.com.briberix.framework.behavior.Denotation;
import cn.com.briberix.framework.web.aware.RequestAware;
import cn.com.briberix.framework.web.wing.behavior.request.RequestGetAuthType;
import cn.com.briberix.framework.web.wing.behavior.request.RequestGetCharacterEncoding;
import cn.com.briberix.framework.web.wing.behavior.request.RequestGetContentLength;
import cn.com.briberix.framework.web.wing.behavior.request.RequestGetContentType;
import cn.com.briberix.framework.web.wing.behavior.request.RequestGetContextPath;
import cn.com.briberix.framework.web.wing.behavior.request.RequestGetDateHeader;
import cn.com.briberix.framework.web.wing.behavior.request.RequestGetHeader;
import cn.com.briberix.framework.web.wing.behavior.request.RequestGetHeaderNames;
import cn.com.briberix.framework.web.wing.behavior.request.RequestGetHeaders;
import cn.com.briberix.framework.web.wing.behavior.request.RequestGetIntHeader;
import cn.com.briberix.framework.web.wing.behavior.request.RequestGetLocalAddr;
import cn.com.briberix.framework.web.wing.behavior.request.RequestGetLocalName;
import cn.com.briberix.framework.web.wing.behavior.request.RequestGetLocalPort;
import cn.com.briberix.framework.web.wing.behavior.request.RequestGetLocale;
import cn.com.briberix.framework.web.wing.behavior.request.RequestGetLocales;
import cn.com.briberix.framework.web.wing.behavior.request.RequestGetMethod;
import cn.com.briberix.framework.web.wing.behavior.request.RequestGetParameter;
import cn.com.briberix.framework.web.wing.behavior.request.RequestGetParameterNames;
import cn.com.briberix.framework.web.wing.behavior.request.RequestGetParameterValues;
import cn.com.briberix.framework.web.wing.behavior.request.RequestGetPathInfo;
import cn.com.briberix.framework.web.wing.behavior.request.RequestGetPathTranslated;
import cn.com.briberix.framework.web.wing.behavior.request.RequestGetProtocol;
import cn.com.briberix.framework.web.wing.behavior.request.RequestGetQueryString;
import cn.com.briberix.framework.web.wing.behavior.request.RequestGetRemoteAddr;
import cn.com.briberix.framework.web.wing.behavior.request.RequestGetRemoteHost;
import cn.com.briberix.framework.web.wing.behavior.request.RequestGetRemotePort;
import cn.com.briberix.framework.web.wing.behavior.request.RequestGetRemoteUser;
import cn.com.briberix.framework.web.wing.behavior.request.RequestGetRequestURI;
import cn.com.briberix.framework.web.wing.behavior.request.RequestGetRequestURL;
import cn.com.briberix.framework.web.wing.behavior.request.RequestGetRequestedSessionId;
import cn.com.briberix.framework.web.wing.behavior.request.RequestGetScheme;
import cn.com.briberix.framework.web.wing.behavior.request.RequestGetServerName;
import cn.com.briberix.framework.web.wing.behavior.request.RequestGetServerPort;
import cn.com.briberix.framework.web.wing.behavior.request.RequestGetServletPath;
import cn.com.briberix.framework.web.wing.behavior.request.RequestGetUserPrincipal;
import cn.com.briberix.framework.web.wing.behavior.request.RequestIsRequestedSessionIdFromCookie;
import cn.com.briberix.framework.web.wing.behavior.request.RequestIsRequestedSessionIdFromURL;
import cn.com.briberix.framework.web.wing.behavior.request.RequestIsRequestedSessionIdValid;
import cn.com.briberix.framework.web.wing.behavior.request.RequestIsSecure;
import cn.com.briberix.framework.web.wing.behavior.request.RequestIsUserInRole;
import cn.com.briberix.framework.web.wing.behavior.request.RequestSetCharacterEncoding;

import java.util.HashMap;
import java.util.Map;

/**
 * 此类为ServletRequest方法对象提供了代理操作
 */
public class RequestDenotation {

	/**
	 * volatile pairs with the unsynchronized read in getInstance, so a thread that sees a non-null
	 * instance also sees the fully filled maps.
	 */
	private static volatile RequestDenotation instance = null;

	/**
	 * Read-side entries keyed by Denotation; initialize fills this map and nothing in this class
	 * changes it afterwards.
	 */
	private Map denotationGetMap;

	/**
	 * Write-side entries; initialize puts only the character-encoding setter here.
	 */
	private Map denotationSetMap;

	/**
	 * Private, so the only instance is the one createInstance builds.
	 */
	private RequestDenotation() {
		initialize();
	}

	/**
	 * Synchronized and re-checking for null, so two threads that both saw null in getInstance
	 * still produce only one instance.
	 */
	private static synchronized void createInstance() {
		if (null == instance) {
			instance = new RequestDenotation();
		}
	}

	/**
	 * Double-checked locking: the first null test skips the lock once the instance exists, so only
	 * the earliest callers ever contend for it.
	 */
	public static RequestDenotation getInstance() {
		if (null == instance) {
			createInstance();
		}
		return instance;
	}

	/**
	 * Creates new HashMaps each time it runs, but it runs only from the constructor, so each map
	 * is built and filled once. Entries are sorted by the accessor's prefix: get and is names go
	 * into the read map, and the set name goes into the write map.
	 */
	private void initialize() {
		// Raw HashMaps: keys are Denotation objects and values are the request behavior objects,
		// so whatever a caller gets back must be cast before use.
		denotationGetMap = new HashMap();
		denotationSetMap = new HashMap();
		// ==========初始化Get方法对应关系==========
		denotationGetMap.put(new Denotation(RequestAware.GET_AUTH_TYPE), new RequestGetAuthType());
		// Each key is a new Denotation, so a lookup with a different Denotation instance finds an
		// entry only if Denotation's equals and hashCode match on the name. If two RequestAware
		// constants held the same name, the later put here would replace the earlier entry.
		denotationGetMap.put(new Denotation(RequestAware.GET_CHARACTER_ENCODING), new RequestGetCharacterEncoding());
		denotationGetMap.put(new Denotation(RequestAware.GET_CONTEXT_PATH), new RequestGetContextPath());
		denotationGetMap.put(new Denotation(RequestAware.GET_CONTENT_TYPE), new RequestGetContentType());
		denotationGetMap.put(new Denotation(RequestAware.GET_CONTENT_LENGTH), new RequestGetContentLength());
		denotationGetMap.put(new Denotation(RequestAware.GET_DATE_HEADER), new RequestGetDateHeader());
		denotationGetMap.put(new Denotation(RequestAware.GET_HEADER), new RequestGetHeader());
		denotationGetMap.put(new Denotation(RequestAware.GET_HEADER_NAMES), new RequestGetHeaderNames());
		denotationGetMap.put(new Denotation(RequestAware.GET_HEADERS), new RequestGetHeaders());
		denotationGetMap.put(new Denotation(RequestAware.GET_INT_HEADER), new RequestGetIntHeader());
		denotationGetMap.put(new Denotation(RequestAware.GET_LOCAL_ADDR), new RequestGetLocalAddr());
		denotationGetMap.put(new Denotation(RequestAware.GET_LOCAL_NAME), new RequestGetLocalName());
		denotationGetMap.put(new Denotation(RequestAware.GET_LOCAL_PORT), new RequestGetLocalPort());
		denotationGetMap.put(new Denotation(RequestAware.GET_LOCALE), new RequestGetLocale());
		denotationGetMap.put(new Denotation(RequestAware.GET_LOCALES), new RequestGetLocales());
		denotationGetMap.put(new Denotation(RequestAware.GET_METHOD), new RequestGetMethod());
		denotationGetMap.put(new Denotation(RequestAware.GET_PARAMETER), new RequestGetParameter());
		denotationGetMap.put(new Denotation(RequestAware.GET_PARAMETER_NAMES), new RequestGetParameterNames());
		denotationGetMap.put(new Denotation(RequestAware.GET_PARAMETER_VALUES), new RequestGetParameterValues());
		denotationGetMap.put(new Denotation(RequestAware.GET_PATH_INFO), new RequestGetPathInfo());
		denotationGetMap.put(new Denotation(RequestAware.GET_PATH_TRANSLATED), new RequestGetPathTranslated());
		denotationGetMap.put(new Denotation(RequestAware.GET_PROTOCOL), new RequestGetProtocol());
		denotationGetMap.put(new Denotation(RequestAware.GET_QUERY_STRING), new RequestGetQueryString());
		denotationGetMap.put(new Denotation(RequestAware.GET_REMOTE_ADDR), new RequestGetRemoteAddr());
		denotationGetMap.put(new Denotation(RequestAware.GET_REMOTE_HOST), new RequestGetRemoteHost());
		denotationGetMap.put(new Denotation(RequestAware.GET_REMOTE_PORT), new RequestGetRemotePort());
		denotationGetMap.put(new Denotation(RequestAware.GET_REMOTE_USER), new RequestGetRemoteUser());
		denotationGetMap.put(new Denotation(RequestAware.GET_REQUEST_URI), new RequestGetRequestURI());
		denotationGetMap.put(new Denotation(RequestAware.GET_REQUEST_URL), new RequestGetRequestURL());
		denotationGetMap.put(new Denotation(RequestAware.GET_REQUESTED_SESSION_ID), new RequestGetRequestedSessionId());
		denotationGetMap.put(new Denotation(RequestAware.GET_SCHEME), new RequestGetScheme());
		denotationGetMap.put(new Denotation(RequestAware.GET_SERVER_NAME), new RequestGetServerName());
		denotationGetMap.put(new Denotation(RequestAware.GET_SERVER_PORT), new RequestGetServerPort());
		denotationGetMap.put(new Denotation(RequestAware.GET_SERVLET_PATH), new RequestGetServletPath());
		denotationGetMap.put(new Denotation(RequestAware.GET_USER_PRINCIPAL), new RequestGetUserPrincipal());
		// Spread over two lines but still a single entry in the read map, alongside the other
		// session-id checks below it.
		denotationGetMap.put(new Denotation(RequestAware.IS_REQUESTED_SESSION_ID_FROM_COOKIE),
				new RequestIsRequestedSessionIdFromCookie());
		denotationGetMap.put(new Denotation(RequestAware.IS_REQUESTED_SESSION_ID_FROM_URL), new RequestIsRequestedSessionIdFromURL());
		denotationGetMap.put(new Denotation(RequestAware.IS_REQUESTED_SESSION_ID_VALID), new RequestIsRequestedSessionIdValid());
		denotationGetMap.put(new Denotation(RequestAware.IS_SECURE), new RequestIsSecure());
		denotationGetMap.put(new Denotation(RequestAware.IS_USER_IN_ROLE), new RequestIsUserInRole());
		// ==========初始化Set方法对应关系==========
		denotationSetMap.put(new Denotation(RequestAware.SET_CHARACTER_ENCODING), new RequestSetCharacterEncoding());
	}

	/**
	 * Returns the registry's own map, not a copy, so a put made through it changes the lookups
	 * seen by every caller.
	 */
	public Map getDenotationGetMap() {
		return denotationGetMap;
	}

	/**
	 * The write map holds a single entry, so a lookup for any name other than the
	 * character-encoding setter returns null.
	 */
	public Map getDenotationSetMap() {
		return denotationSetMap;
	}

}
