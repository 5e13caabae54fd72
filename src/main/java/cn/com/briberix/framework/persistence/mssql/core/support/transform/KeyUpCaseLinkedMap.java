/*
 * A LinkedHashMap that keeps insertion order and, when a String key finds no value, retries the
 * lookup with that key upper-cased.
 */
package cn.com.briberix.framework.persistence.mssql.core.support.transform;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <p>
 * 先按原key取值，若取不到再采用大写key取值的linkedHashMap。
 * 兼容各种环境。
 * </p>
 * 
 */
public class KeyUpCaseLinkedMap extends LinkedHashMap{

	 
	private static final long serialVersionUID = 681867658735486279L;

	public KeyUpCaseLinkedMap() {
		super();
	}
	/**
	 * @param initialCapacity
	 * @param loadFactor
	 */
	public KeyUpCaseLinkedMap(int initialCapacity, float loadFactor) {
		super( initialCapacity,  loadFactor);
	}

	/**
	 * @param initialCapacity
	 */
	public KeyUpCaseLinkedMap(int initialCapacity) {
		super( initialCapacity) ;
	}

	public KeyUpCaseLinkedMap(Map t) {
		super(t);
	}

	/**
	 * @param key
	 * @return
	 * @see java.util.LinkedHashMap#get(java.lang.Object)
	 */
	public Object get(Object key) {
		Object value = super.get(key);
		// The retry also runs when the key exists but maps to null; e.g. get("name") with only
		// "NAME" stored returns the value under "NAME".
		if (key instanceof String&&value==null) {
			value = super.get(((String) key).toUpperCase());
		}
		return value;
	}
 
}
