/*
 * Binds the security session of the current request to a pluggable per-thread container, and on
 * login stores it in a new HttpSession. Manager sessions are also registered in a map held as a
 * servlet-context attribute. Member sessions go into cluster maps that index the login token, the
 * hashed token, the user id and the session in both directions. For members of a hosted site, it
 * also sends a JSESSIONID cookie scoped to the parent domain. Every method works on the static
 * maps declared below, so logins and logouts seen by one caller are seen by all.
 */
package cn.com.briberix.framework.security.session;

import cn.com.briberix.cms.cluster.adapter.ClusterMapAdapter;
import cn.com.briberix.cms.cluster.adapter.ClusterSeriMapAdapter;
import cn.com.briberix.framework.security.session.container.SecuritySessionContainer;
import cn.com.briberix.framework.util.DateAndTimeUtil;
import cn.com.briberix.framework.util.MD5Util;
import cn.com.briberix.framework.util.ObjectUtility;
import cn.com.briberix.framework.util.StringUtil;
import cn.com.briberix.framework.web.SiteNode;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * 安全信息的保持者
 */
public class SecuritySessionKeeper {

	// 日志句柄
	private static final Logger LOGGER = Logger.getLogger(SecuritySessionKeeper.class);
	// session持有者
	private static String containerClassName = "cn.com.briberix.framework.security.session.container.SecuritySessionThreadLocalContainer";
	/**
	 * Built reflectively from containerClassName in the static block; if that fails the error is
	 * only logged, the field stays null and every later get, set or clear throws
	 * NullPointerException.
	 */
	private static SecuritySessionContainer sessionContainer;

	static {
		try {
			initSessionContainer();
		} catch (Exception e) {
			LOGGER.error(e);
			e.printStackTrace();
		}
	}

	// 完成session持有者的注入任务
	private static void initSessionContainer() throws Exception {
		sessionContainer = (SecuritySessionContainer) ObjectUtility.buildObject(containerClassName);
	}

	/**
	 * 获取当前会话上下文的SecuritySession对象
	 * 
	 * @return SecuritySession
	 */
	public static SecuritySession getSecuritySession() {
		return sessionContainer.getSecuritySession();
	}

	/**
	 * 设置当前会话上下文的SecuritySession对象
	 * 
	 * @param session
	 */
	public static void setContext(SecuritySession session) {
		sessionContainer.setSecuritySession(session);
	}

	/**
	 * 会话失效时，移除session中的session对象
	 * 
	 * @param request
	 */
	public static void invalidCurrentUserSessionContext(HttpServletRequest request) {
		// getSession() creates a session when none exists, so a request with no session still ends
		// up with a fresh one that is invalidated below.
		HttpSession session = request.getSession();
		SecuritySession securitySession = (SecuritySession) session.getAttribute(SECSESSION);
		if (securitySession != null) {
			// Managers and members are held in different registries, so removal must use the same
			// branch that setCurrentUserSessionContextToHttpSession used to add them.
			if (securitySession.isManager()) {
				((Map) session.getServletContext().getAttribute("___JTOPCMS__SYSTEM__SECURITY__INFO___"))
						.remove(securitySession.getUUID());
			} else {
				mamberSecAppMap.remove(securitySession.getUUID());
			}
		}
		session.removeAttribute(SECSESSION);
		session.invalidate();
	}

	/**
	 * 保存SecurittSession到session当中
	 * 
	 * @param request
	 * @param response
	 * @param securitySession
	 */
	public static Map setCurrentUserSessionContextToHttpSession(HttpServletRequest request,
			HttpServletResponse response, SecuritySession securitySession, Long sessionId, int maxInactiveInterval) {

		// The result always carries userId; token and secToken are added only for members.
		Map outMap = new HashMap();
		outMap.put("userId", sessionId);

		// Invalidating first and then calling getSession(true) gives the login a new session id
		// instead of reusing the one from before login.
		request.getSession().invalidate();
		HttpSession session = request.getSession(true);
		// The fresh UUID keys this login in the manager and member registries and becomes the
		// first half of the member token.
		String uuid = StringUtil.getUUIDString();
		securitySession.setUUID(uuid);
		session.setAttribute(SECSESSION, securitySession);
		session.setMaxInactiveInterval(maxInactiveInterval);
		if (securitySession.isManager()) {
			((Map) session.getServletContext().getAttribute("___JTOPCMS__SYSTEM__SECURITY__INFO___"))
					.put(securitySession.getUUID(), securitySession);
		} else {
			mamberSecAppMap.put(securitySession.getUUID(), securitySession);
			long loginTime = DateAndTimeUtil.clusterTimeMillis();

			// For example, uuid "abc" and user id 7 give token "abc|7"; secToken is the MD5 of the
			// MD5 of that string.
			String tokenStr = uuid + "|" + sessionId;
			String memberSecEToken = MD5Util.MD5(MD5Util.MD5(tokenStr));
			outMap.put("token", tokenStr);
			outMap.put("secToken", memberSecEToken);

			/** 判断用户是否登录 **/
			if (memberIdTokenMap.containsKey(sessionId))
				romoveToken(sessionId);

			/** token相关数据的储存 **/
			memberETokenIdMap.put(memberSecEToken, sessionId);
			// Unlike the other token maps, this one is a local map, so login times are held
			// only in this JVM.
			tokenTimeMap.put(memberSecEToken, loginTime);
			// Both tokens are indexed by user id and in reverse, so a user can be found from
			// either token, and a later romoveToken can find every entry from the id alone.
			memberTokenIdMap.put(tokenStr, sessionId);
			memberIdTokenMap.put(sessionId, tokenStr);
			memberIdETokenMap.put(sessionId, memberSecEToken);
			memberIdSessionMap.put(sessionId, securitySession);
		}
		// The cookie is only written for members whose login site has a positive id and is not
		// flagged isNotHost.
		if (!securitySession.isManager()) {
			SiteNode siteNode = (SiteNode) securitySession.getCurrentLoginSiteInfo();

			if (siteNode.getSiteId() > 0 && !siteNode.isNotHost()) {
				String url = StringUtil.replaceString(siteNode.getSiteUrl(), "http://", "", false, false);
				url = StringUtil.replaceString(url, "https://", "", false, false);
				if (url.indexOf(":") != -1) {
					url = StringUtil.subString(url, 0, url.indexOf(":"));
				} else {
					url = StringUtil.subString(url, 0, url.indexOf("/"));
				}

				// 只有二级以上的域名才可以设置domain
				if (url.indexOf(".") != url.lastIndexOf(".") && !isIP(url))
					url = StringUtil.subString(url, url.indexOf("."), url.length());
				url = StringUtil.replaceString(url, "/", "", false, false);
				Cookie cookie = new Cookie("JSESSIONID", session.getId());
				cookie.setDomain(url);
				// A max age of -1 keeps the cookie only until the browser closes.
				cookie.setMaxAge(-1);
				cookie.setSecure(false);
				cookie.setPath("/");
				response.addCookie(cookie);
			}
		}
		return outMap;

	}

	/**
	 * Writes the Set-Cookie header by hand so that an HttpOnly flag can be added. For a JSESSIONID
	 * cookie the given value replaces the cookie's own value in the header, and the Cookie object
	 * is itself changed to carry the value with ";HttpOnly;" appended. Max-Age is left out when
	 * negative, domain and path are left out when null, and "secure;" comes before "HTTPOnly;"
	 * only for secure cookies.
	 */
	public static void addHttpOnlyCookie(HttpServletResponse response, Cookie cookie, String value) {
		if (isNull(response) || isNull(cookie)) {
			return;
		}
		String cookieName = cookie.getName();
		String cookieValue = cookie.getValue();
		int maxAge = cookie.getMaxAge();
		String path = cookie.getPath();
		String domain = cookie.getDomain();
		boolean isSecure = cookie.getSecure();
		StringBuffer sbuf = new StringBuffer();
		if (cookieName.equalsIgnoreCase("JSESSIONID")) {
			cookie.setValue(value + ";HttpOnly;");
			cookieValue = value;
		}
		sbuf.append(cookieName + "=" + cookieValue + ";");
		if (maxAge >= 0) {
			sbuf.append("Max-Age=" + cookie.getMaxAge() + ";");
		}
		if (!isNull(domain)) {
			sbuf.append("domain=" + domain + ";");
		}
		if (!isNull(path)) {
			sbuf.append("path=" + path + ";");
		}
		if (isSecure) {
			sbuf.append("secure;HTTPOnly;");
		} else {
			sbuf.append("HTTPOnly;");
		}
		response.addHeader("Set-Cookie", sbuf.toString());
	}

	private static boolean isNull(Object obj) {
		if (obj == null)
			return true;
		return false;
	}

	/**
	 * 当前session上下文清理
	 */
	public static void clear() {
		sessionContainer.clear();
	}

	public static ClusterSeriMapAdapter getMemberLoginSessionMap() {
		return SecuritySessionKeeper.mamberSecAppMap;
	}

	public static ClusterSeriMapAdapter getMemberLoginActTimeMap() {
		return SecuritySessionKeeper.memberActTimeMap;
	}

	public static void removeMemberAct(Object id) {
		SecuritySessionKeeper.memberActTimeMap.remove(id);
	}

	public static Long getUserIdBySecEToken(String securityETokenId) {
		return (Long) SecuritySessionKeeper.memberETokenIdMap.get(securityETokenId);
	}

	public static String getETokenByUserId(Long userId) {
		return (String) SecuritySessionKeeper.memberIdETokenMap.get(userId);
	}

	public static String getTokenByUserId(Long userId) {
		return (String) SecuritySessionKeeper.memberIdTokenMap.get(userId);
	}
	
	public static SecuritySession getSecSessionByUserId(Long userId) {
		return (SecuritySession) SecuritySessionKeeper.memberIdSessionMap.get(userId);
	}

	public static Long getTokenTimeByEToken(String eTokenId) {
		return (Long) SecuritySessionKeeper.tokenTimeMap.get(eTokenId);
	}

	/**
	 * Finds the user id from the hashed token, then removes the same entries as the Long overload.
	 */
	public static void romoveToken(String secEToken) {
		Long userId = (Long) SecuritySessionKeeper.memberETokenIdMap.get(secEToken);
		// The id-keyed maps are read to find the token keys before those entries are removed a few
		// lines later; reversing this order would leave the token-keyed entries behind.
		memberTokenIdMap.remove(memberIdTokenMap.get(userId));
		memberETokenIdMap.remove(memberIdETokenMap.get(userId));
		tokenTimeMap.remove(memberIdETokenMap.get(userId));
		memberIdTokenMap.remove(userId);
		memberIdETokenMap.remove(userId);
		memberIdSessionMap.remove(userId);
	}

	public static void romoveToken(Long userId) {
		memberTokenIdMap.remove(memberIdTokenMap.get(userId));
		memberETokenIdMap.remove(memberIdETokenMap.get(userId));
		tokenTimeMap.remove(memberIdETokenMap.get(userId));
		memberIdTokenMap.remove(userId);
		memberIdETokenMap.remove(userId);
		memberIdSessionMap.remove(userId);

	}

	/**
	 * The same name is used by HttpSessionTrackResponseWrapper when it writes the security object
	 * into the HttpSession.
	 */
	private static final String SECSESSION = "___JTOP__SYSTEM__FRAMEWORK__SECURITY__SESSION___";

	private static ClusterSeriMapAdapter memberActTimeMap = new ClusterSeriMapAdapter(
			"SecuritySessionKeeper.mamberSecActTimeMap");

	private static ClusterSeriMapAdapter memberTokenIdMap = new ClusterSeriMapAdapter(
			"SecuritySessionKeeper.memberTokenIdMap");
	private static ClusterSeriMapAdapter memberETokenIdMap = new ClusterSeriMapAdapter(
			"SecuritySessionKeeper.memberETokenIdMap");
	private static ClusterSeriMapAdapter memberIdTokenMap = new ClusterSeriMapAdapter(
			"SecuritySessionKeeper.memberIdTokenMap");
	public static ClusterMapAdapter memberIdETokenMap = new ClusterMapAdapter(
			"SecuritySessionKeeper.memberIdETokenMap", Long.class, String.class);
	public static ClusterSeriMapAdapter memberIdSessionMap = new ClusterSeriMapAdapter(
			"SecuritySessionKeeper.memberIdSessionMap");
	private static Map tokenTimeMap = Collections.synchronizedMap(new HashMap());
	public static ClusterSeriMapAdapter mamberSecAppMap = new ClusterSeriMapAdapter(
			"SecuritySessionKeeper.mamberSecAppMap");

	/**
	 * 判断是否符合IP正则
	 * 
	 * @param url
	 * @return
	 */
	public static boolean isIP(String url) {
		if (url.length() < 7 || url.length() > 15 || "".equals(url)) {
			return false;
		}
		final String REGEX_IP = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
		Pattern pat = Pattern.compile(REGEX_IP);
		Matcher mat = pat.matcher(url);
		// find() accepts a match anywhere in the text, not only one that covers the whole string.
		return mat.find();
	}
}
