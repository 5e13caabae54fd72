/*
 * Adapts ClusterSeriMapAdapter to the Cache interface, and each call passes straight through to
 * it; the LRU map of the given capacity is used only outside cluster mode, so capacity has no
 * effect on the Redis hash.
 */
package cn.com.briberix.cms.cluster.adapter;

import cn.com.briberix.framework.cache.Cache;
import cn.com.briberix.framework.cache.strategy.LRUStrategyMap;

/**
 * 缓存：非集群模式为本节点容量为capacity的LRU缓存，集群模式下存于同名的Redis hash
 */
public class ClusterCacheAdapter implements Cache {

	private ClusterSeriMapAdapter map;

	public ClusterCacheAdapter(int capacity, String name) {
		map = new ClusterSeriMapAdapter(name, new LRUStrategyMap(capacity));
	}

	public Object getEntry(Object key) {
		return map.get(key);
	}

	public void putEntry(Object key, Object value) {
		map.put(key, value);
	}

	public void clearAllEntry() {
		map.clear();
	}
}
