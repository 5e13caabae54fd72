/*
 * Wraps a response so that the current security session is written into the HttpSession before an
 * error or redirect is sent. The session is only written when its hash differs from the one given
 * at construction, and none is created when suppressCreate is set or the session equals the
 * excluded object.
 */
package cn.com.briberix.framework.security.session.web;

import cn.com.briberix.framework.exception.FrameworkException;
import cn.com.briberix.framework.security.session.SecuritySession;
import cn.com.briberix.framework.security.session.SecuritySessionKeeper;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class HttpSessionTrackResponseWrapper extends HttpServletResponseWrapper {

	private static final Logger LOGGER = Logger.getLogger(HttpSessionTrackResponseWrapper.class);

	private static final String SESSION_ATTRIBUTE_NAME = "___JTOP__SYSTEM__FRAMEWORK__SECURITY__SESSION___";

	private boolean trackOver = false;
	private HttpServletRequest request;
	private boolean suppressCreate;
	private int initialHash;
	private Object excluded;

	public HttpSessionTrackResponseWrapper(HttpServletResponse response) {
		super(response);
	}

	/**
	 * excluded is a security object for which no HttpSession is created. initialHash is the
	 * security object's hash taken earlier and is compared later to detect changes.
	 */
	public HttpSessionTrackResponseWrapper(Object excluded, HttpServletResponse response,
			HttpServletRequest request, boolean suppressCreate, int initialHash) {
		super(response);
		this.request = request;
		this.excluded = excluded;
		this.suppressCreate = suppressCreate;
		this.initialHash = initialHash;
	}

	public void trackHttpSession(SecuritySession session) {
		HttpSession httpSession = request.getSession(false);
		// A session is created only when none exists, creation is allowed and the security object
		// is not the excluded one.
		if (httpSession == null && !suppressCreate) {
			// 安全对象为排除对象时不创建HttpSession
			if (!session.equals(excluded))
				try {
					// 如果session没被创建，则创建
					httpSession = request.getSession(true);
				} catch (IllegalStateException e) {
					// The servlet API throws IllegalStateException when a session is created after
					// the response is committed, which is why tracking runs before the error or
					// redirect is sent.
					LOGGER.error("创建HttpSession对象失败");
					throw new FrameworkException(e);
				}
		}
		// 判定安全对象是否真的有了改动
		if (httpSession != null && session.hashCode() != initialHash) {
			LOGGER.info("[安全] 同步安全对象到WEB容器");
			httpSession.setAttribute(SESSION_ATTRIBUTE_NAME, session);
		}

		// 标识track结束
		trackOver = true;
	}

	@Override
	public void sendError(int sc, String msg) throws IOException {
		trackHttpSession(SecuritySessionKeeper.getSecuritySession());
		super.sendError(sc, msg);
	}

	@Override
	public void sendError(int sc) throws IOException {
		trackHttpSession(SecuritySessionKeeper.getSecuritySession());
		super.sendError(sc);
	}

	@Override
	public void sendRedirect(String location) throws IOException {
		LOGGER.info("[权限] Redirect动作，尝试track");
		trackHttpSession(SecuritySessionKeeper.getSecuritySession());
		super.sendRedirect(location);
	}

	/**
	 * Lets callers see whether an error or redirect has already run the tracking step for this
	 * response.
	 */
	public final boolean isHttpSessionTrackOver() {
		return trackOver;
	}

}
