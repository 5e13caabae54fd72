/*
 * Gives the session for a visitor who is not logged in. Role, site and Auth are fixed answers, and
 * the UUID is the only state, so it alone decides equality and the hash code.
 */
package cn.com.briberix.framework.security.session;

import cn.com.briberix.framework.security.Auth;
import cn.com.briberix.framework.web.EmptySiteNode;

/**
 * 空的安全session：无用户信息，非管理用户，站点为EmptySiteNode。相等与hashCode只取决于其内容(UUID)
 */
public class SecuritySessionImpl implements SecuritySession {

	private static final long serialVersionUID = 3718546216457820186L;

	private String uuid;

	public boolean isManager() {
		return false;
	}

	public String getUUID() {
		return uuid;
	}

	public void setUUID(String uuid) {
		this.uuid = uuid;
	}

	public Object getCurrentLoginSiteInfo() {
		return new EmptySiteNode();
	}

	public Auth getAuth() {
		return null;
	}

	@Override
	public int hashCode() {
		return (uuid == null) ? 0 : uuid.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		String other = ((SecuritySessionImpl) obj).uuid;
		// Two sessions whose UUIDs are both null compare equal, which matches the 0 that hashCode
		// returns for them.
		return (uuid == null) ? other == null : uuid.equals(other);
	}
}
