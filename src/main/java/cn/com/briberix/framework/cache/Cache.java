/*
 * Key-value cache contract: read one entry, store one entry, clear all.
 */
package cn.com.briberix.framework.cache;

/**
 * 缓存
 */
public interface Cache {

	public Object getEntry(Object key);

	public void putEntry(Object key, Object value);

	public void clearAllEntry();
}
