/*
 * Presents one Cookie, and the response it is added to, through the Map interface. get and put
 * choose their action by the key's type. A String key reads the cookie's value, or writes the
 * value and max age and adds the cookie to the response. A Denotation key runs the matching
 * behavior from CookieDenotation's maps.
 */
package cn.com.briberix.framework.web.wing;

import cn.com.briberix.framework.behavior.Behavior;
import cn.com.briberix.framework.behavior.Denotation;
import cn.com.briberix.framework.web.aware.CookieAware;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

/**
 * @description 此类为Map模式的cookie包装类，不支持的Map操作抛出UnsupportedOperationException异常
 */
public class CookieMap implements Map, CookieAware {
	private Cookie cookie;
	private HttpServletResponse response;
	/**
	 * Static, so every CookieMap shares the registry maps, fetched once when the class loads.
	 */
	private static Map denotationGetMap = CookieDenotation.getInstance().getDenotationGetMap();
	private static Map denotationSetMap = CookieDenotation.getInstance().getDenotationSetMap();

	public CookieMap(Cookie cookie, HttpServletResponse response) {
		this.cookie = cookie;
		this.response = response;
	}

	public void setCookie(Cookie cookie) {
		this.cookie = cookie;
	}

	@Override
	public Object get(Object key) {
		if (null != cookie) {
			if (key instanceof String) {
				// Any String key returns the cookie's value, whatever its text; keys that are
				// neither String nor Denotation return null.
				return cookie.getValue();
			}
			if (key instanceof Denotation) {
				Behavior behavior = (Behavior) denotationGetMap.get(key);
				// An unregistered Denotation returns null; otherwise the behavior receives the
				// cookie and the key's own parameters.
				return null != behavior ? behavior.operation(cookie, ((Denotation) key).getParams()) : null;
			}
		}
		return null;
	}

	@Override
	public Object put(Object key, Object value) {
		if (null != cookie) {
			// a String key is taken as the cookie's max age
			if (key instanceof String) {
				cookie.setValue((String) value);
				// Example: put("3600", "abc") sets the value to abc and the max age to 3600, then
				// adds the cookie. A non-numeric key throws NumberFormatException after the value
				// has already been changed. A non-String value throws ClassCastException.
				cookie.setMaxAge(Integer.valueOf((String) key));
				response.addCookie(cookie);
			}
			if (key instanceof Denotation) {
				Behavior behavior = (Behavior) denotationSetMap.get(key);
				// With a Denotation key, the value must be an Object[] of arguments.
				return null != behavior ? behavior.operation(cookie, (Object[])value) : null;
			}
		}
		// Reached for String keys and whenever the cookie is null; in the null case the value
		// comes back unchanged and nothing happens.
		return value;
	}

	@Override
	public Object remove(Object key) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void clear() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean containsKey(Object key) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean containsValue(Object value) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Set entrySet() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isEmpty() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Set keySet() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int size() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Collection values() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void putAll(Map map) {
		throw new UnsupportedOperationException();
	}

}
