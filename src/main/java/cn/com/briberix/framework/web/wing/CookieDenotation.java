/*
 * Lazily built singleton that maps cookie operation names from CookieAware, each wrapped in a
 * Denotation, to behavior objects that act on a Cookie. One map holds the reads plus clone, and
 * the other holds the writes. CookieMap looks its keys up in these maps and calls the matching
 * behavior. Both maps are filled once in the private constructor and are handed out as the live
 * HashMap instances.
 */
package cn.com.briberix.framework.web.wing;

import cn.com.briberix.framework.behavior.Denotation;
import cn.com.briberix.framework.web.aware.CookieAware;
import cn.com.briberix.framework.web.wing.behavior.cookie.CookieClone;
import cn.com.briberix.framework.web.wing.behavior.cookie.CookieGetComment;
import cn.com.briberix.framework.web.wing.behavior.cookie.CookieGetDomain;
import cn.com.briberix.framework.web.wing.behavior.cookie.CookieGetMaxAge;
import cn.com.briberix.framework.web.wing.behavior.cookie.CookieGetName;
import cn.com.briberix.framework.web.wing.behavior.cookie.CookieGetPath;
import cn.com.briberix.framework.web.wing.behavior.cookie.CookieGetSecure;
import cn.com.briberix.framework.web.wing.behavior.cookie.CookieGetValue;
import cn.com.briberix.framework.web.wing.behavior.cookie.CookieGetVersion;
import cn.com.briberix.framework.web.wing.behavior.cookie.CookieSetComment;
import cn.com.briberix.framework.web.wing.behavior.cookie.CookieSetDomain;
import cn.com.briberix.framework.web.wing.behavior.cookie.CookieSetMaxAge;
import cn.com.briberix.framework.web.wing.behavior.cookie.CookieSetPath;
import cn.com.briberix.framework.web.wing.behavior.cookie.CookieSetSecure;
import cn.com.briberix.framework.web.wing.behavior.cookie.CookieSetValue;
import cn.com.briberix.framework.web.wing.behavior.cookie.CookieSetVersion;

import java.util.HashMap;
import java.util.Map;

public class CookieDenotation {

	/**
	 * volatile, so a thread that sees a non-null instance also sees the maps the constructor
	 * filled.
	 */
	private static volatile CookieDenotation instance = null;

	private Map denotationGetMap;

	private Map denotationSetMap;

	private CookieDenotation() {
		initialize();
	}

	/**
	 * The second null check inside the lock stops two threads that both passed the first check
	 * from each building an instance.
	 */
	private static synchronized void createInstance() {
		if (null == instance) {
			instance = new CookieDenotation();
		}
	}

	public static CookieDenotation getInstance() {
		// Unsynchronized fast path: once the instance exists, callers never take the lock.
		if (null == instance) {
			createInstance();
		}

		return instance;
	}

	private void initialize() {
		denotationGetMap = new HashMap();
		denotationSetMap = new HashMap();
		// ==========init Get Map==========
		denotationGetMap.put(new Denotation(CookieAware.CLONE), new CookieClone());
		// Keys are fresh Denotation objects, so a later lookup with another Denotation finds an
		// entry only if Denotation's equals and hashCode treat the same name as equal.
		denotationGetMap.put(new Denotation(CookieAware.GET_COMMENT), new CookieGetComment());
		denotationGetMap.put(new Denotation(CookieAware.GET_DOMAIN), new CookieGetDomain());
		denotationGetMap.put(new Denotation(CookieAware.GET_MAX_AGE), new CookieGetMaxAge());
		denotationGetMap.put(new Denotation(CookieAware.GET_NAME), new CookieGetName());
		denotationGetMap.put(new Denotation(CookieAware.GET_PATH), new CookieGetPath());
		denotationGetMap.put(new Denotation(CookieAware.GET_SECURE), new CookieGetSecure());
		denotationGetMap.put(new Denotation(CookieAware.GET_VALUE), new CookieGetValue());
		denotationGetMap.put(new Denotation(CookieAware.GET_VERSION), new CookieGetVersion());
		// ==========init Set Map==========
		denotationSetMap.put(new Denotation(CookieAware.SET_COMMENT), new CookieSetComment());
		// The write map has no entries for name or clone, so a set lookup for either returns null.
		denotationSetMap.put(new Denotation(CookieAware.SET_DOMAIN), new CookieSetDomain());
		denotationSetMap.put(new Denotation(CookieAware.SET_MAX_AGE), new CookieSetMaxAge());
		denotationSetMap.put(new Denotation(CookieAware.SET_PATH), new CookieSetPath());
		denotationSetMap.put(new Denotation(CookieAware.SET_SECURE), new CookieSetSecure());
		denotationSetMap.put(new Denotation(CookieAware.SET_VALUE), new CookieSetValue());
		denotationSetMap.put(new Denotation(CookieAware.SET_VERSION), new CookieSetVersion());

	}

	/**
	 * Returns the map itself, not a copy, so any change made through it is seen by every user of
	 * the singleton, including every CookieMap.
	 */
	public Map getDenotationGetMap() {
		return denotationGetMap;
	}

	public Map getDenotationSetMap() {
		return denotationSetMap;
	}

}
