/*
 * Insertion-ordered map used for row results; only get is changed, so containsKey, put and remove
 * still match keys exactly.
 */
package cn.com.briberix.framework.persistence.oracle.core.support.transform;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <p>Description: get 时若按原 key 取不到值，再按 key 的大写取值，用于兼容数据库返回的大写列名</p>
 * 
 */

public class KeyUpCaseLinkedMap extends LinkedHashMap {

	private static final long serialVersionUID = 681867658735486279L;

	public KeyUpCaseLinkedMap() {
		super();
	}

	/**
	 * @param loadFactor
	 * @param initialCapacity
	 */
	public KeyUpCaseLinkedMap(int initialCapacity, float loadFactor) {
		super(initialCapacity, loadFactor);
	}

	/**
	 * @param initialCapacity
	 */
	public KeyUpCaseLinkedMap(int initialCapacity) {
		super(initialCapacity);
	}

	/**
	 * @param map
	 */
	public KeyUpCaseLinkedMap(Map map) {
		super(map);
	}

	/**
	 * get 动作，嵌套一个查询是否区分大小写，在区分大小写情况下，并且获取的值为null,则与关键字的大写比较
	 * 
	 * 单本方法如果有大小写需求时需要注意不同key值因大小之前的差异
	 */
	public Object get(Object key) {
		// A key stored with a null value also triggers the fallback, so get("name") returns the
		// NAME entry even when "name" maps to null; non-String keys never fall back.
		Object o = super.get(key);
		if (key instanceof String && null == o){
			o = super.get(((String) key).toUpperCase());
		}
		return o;
	}
}
