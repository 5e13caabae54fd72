/*
 * String keys for HttpSession operations, each valued SESSION_ plus a name: creation and last
 * access times, id, getting and setting the inactivity interval, the new flag, attribute names and
 * invalidation.
 */
package cn.com.briberix.framework.web.aware;

public interface SessionAware {
	public static final String CREATION_TIME = "SESSION_CREATION_TIME";
	public static final String UNIQUE_SESSION_ID = "SESSION_UNIQUE_SESSION_ID";
	public static final String LSAT_ACCESSED_TIME = "SESSION_LAST_ACCESSED_TIME";
	public static final String MAX_INACTIVE_INTERVAL = "SESSION_MAX_INACTIVE_INTERVAL";
	public static final String IS_NEW = "SESSION_IS_NEW";
	public static final String GET_ATTRIBUTE_NAMES = "SESSION_GET_ATTRIBUTE_NAMES";
	public static final String INVALIDATE = "SESSION_INVALIDATE";
	public static final String SET_MAX_INACTIVE_INTERVAL = "SESSION_SET_MAX_INACTIVE_INTERVAL";
}
