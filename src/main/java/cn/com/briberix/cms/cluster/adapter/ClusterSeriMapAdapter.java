/*
 * Map whose every operation first asks CMSRedisDB.isClusterMode, then uses either the node-local
 * map or the Redis hash called name. The mode is checked on every call, so entries written in one
 * mode are not seen after the mode changes. In Redis the field is String.valueOf(key), so the keys
 * Integer 1 and "1" share a field there but stay distinct locally. Values pass through encode on
 * the way in and decode on the way out, and subclasses override that pair to change the stored
 * text.
 */
package cn.com.briberix.cms.cluster.adapter;

import cn.com.briberix.cms.common.service.CMSRedisDB;
import cn.com.briberix.framework.exception.FrameworkException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 可序列化对象的Map：非集群模式为本节点的Map，集群模式下存于同名的Redis hash(键为其字符串，值为序列化后的Base64文本)
 */
public class ClusterSeriMapAdapter {

	private String name;

	private Map localMap;

	public ClusterSeriMapAdapter(String name) {
		// By default the local map is a java.util HashMap wrapped by Collections.synchronizedMap,
		// so single calls from several request threads are serialized.
		this(name, Collections.synchronizedMap(new HashMap()));
	}

	/**
	 * Package-private so that ClusterCacheAdapter can supply its own local map, here an LRU map.
	 */
	ClusterSeriMapAdapter(String name, Map localMap) {
		this.name = name;
		this.localMap = localMap;
	}

	public Object get(Object key) {
		if (!CMSRedisDB.isClusterMode()) {
			return localMap.get(key);
		}
		String value = CMSRedisDB.getMapVal(name, String.valueOf(key));
		// A missing field comes back from Redis as null and is returned as null without calling
		// decode.
		return (value == null) ? null : decode(value);
	}

	public void put(Object key, Object value) {
		if (!CMSRedisDB.isClusterMode()) {
			localMap.put(key, value);
		} else {
			CMSRedisDB.putMapVal(name, String.valueOf(key), encode(value));
		}
	}

	public void remove(Object key) {
		if (!CMSRedisDB.isClusterMode()) {
			localMap.remove(key);
		} else {
			CMSRedisDB.delMapVal(name, String.valueOf(key));
		}
	}

	public boolean containsKey(Object key) {
		if (!CMSRedisDB.isClusterMode()) {
			return localMap.containsKey(key);
		}
		return CMSRedisDB.existMapKey(name, String.valueOf(key));
	}

	/**
	 * Package-private; ClusterCacheAdapter.clearAllEntry reaches it. In cluster mode it deletes
	 * the whole hash, not just its fields.
	 */
	void clear() {
		if (!CMSRedisDB.isClusterMode()) {
			localMap.clear();
		} else {
			CMSRedisDB.delMap(name);
		}
	}

	/**
	 * 集群模式下值存入Redis的文本
	 */
	protected String encode(Object value) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(value);
			// ObjectOutputStream buffers its data, so it is closed before toByteArray; reading the
			// bytes earlier could miss the buffered tail.
			out.close();
			return Base64.getEncoder().encodeToString(bytes.toByteArray());
		} catch (IOException e) {
			throw new FrameworkException(e);
		}
	}

	/**
	 * 由Redis中的文本还原值
	 */
	protected Object decode(String value) {
		try {
			// Reverses encode: the Base64 text is turned back into bytes, and those bytes are read
			// as one serialized object. Bad Base64 text raises IllegalArgumentException, which
			// this method does not wrap.
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(value)));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new FrameworkException(e);
		} catch (ClassNotFoundException e) {
			throw new FrameworkException(e);
		}
	}
}
