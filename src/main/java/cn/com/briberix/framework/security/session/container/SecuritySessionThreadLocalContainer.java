/*
 * Keeps one SecuritySession per thread. Reading never returns null, because an empty holder is
 * filled with a new SecuritySessionImpl, and setting null is refused.
 */
package cn.com.briberix.framework.security.session.container;

import cn.com.briberix.framework.security.session.SecuritySession;
import cn.com.briberix.framework.security.session.SecuritySessionImpl;

public class SecuritySessionThreadLocalContainer implements SecuritySessionContainer {

	private static final ThreadLocal sessionHolder = new ThreadLocal();

	public void clear() {
		// After clear, the next get on this thread creates a fresh empty session.
		sessionHolder.set(null);
	}

	public SecuritySession getSecuritySession() {
		SecuritySession session = (SecuritySession) sessionHolder.get();
		if (session != null) {
			return session;
		}
		SecuritySession newSession = new SecuritySessionImpl();
		sessionHolder.set(newSession);
		return newSession;
	}

	public void setSecuritySession(SecuritySession session) {
		if (session == null) {
			throw new IllegalArgumentException("不允许设定一个空的安全session对象");
		} else {
			sessionHolder.set(session);
		}
	}
}
