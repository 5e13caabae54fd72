/*
 * Static gateway to Redis hashes for cluster mode. Each operation calls getDB, which reads the
 * address from the JTopServer registered under "SERVER". It then either creates one shared
 * JedisPooled on first use or replaces it when the configured address has changed.
 */
package cn.com.briberix.cms.common.service;

import cn.com.briberix.framework.config.JTopServer;
import cn.com.briberix.framework.web.engine.InterceptFilter;

import redis.clients.jedis.HostAndPort;
import redis.clients.jedis.JedisPooled;
import redis.clients.jedis.Protocol;

/**
 * 集群模式下的共享数据：Redis中的hash。服务器地址取自注册的JTopServer(getRedisIP，"主机"或"主机:端口")
 */
public class CMSRedisDB {

	private static JedisPooled db;

	private static String dbAddress;

	/**
	 * 注册的JTopServer是否为集群模式
	 */
	public static boolean isClusterMode() {
		JTopServer server = (JTopServer) InterceptFilter.serverCache.get("SERVER");
		// Both a missing server and a null clusterMode count as non-cluster, because
		// Boolean.TRUE.equals(null) is false.
		return server != null && Boolean.TRUE.equals(server.getClusterMode());
	}

	/**
	 * Synchronized so that two threads cannot both build a pool or close one the other is still
	 * installing. The address is reread and trimmed on every call.
	 */
	private static synchronized JedisPooled getDB() {
		String address = ((JTopServer) InterceptFilter.serverCache.get("SERVER")).getRedisIP().trim();
		if (db == null || !address.equals(dbAddress)) {
			if (db != null) {
				// The old pool is closed before the field is replaced, so a changed address does
				// not leave a second pool open.
				db.close();
			}
			// A bare "host" gets Jedis's Protocol.DEFAULT_PORT, and a "host:port" form is split by
			// HostAndPort.from.
			db = new JedisPooled(address.indexOf(':') == -1 ? new HostAndPort(address, Protocol.DEFAULT_PORT)
					: HostAndPort.from(address));
			dbAddress = address;
		}
		return db;
	}

	public static boolean existMapKey(String map, String key) {
		return getDB().hexists(map, key);
	}

	public static String getMapVal(String map, String key) {
		return getDB().hget(map, key);
	}

	public static void putMapVal(String map, String key, String value) {
		getDB().hset(map, key, value);
	}

	/**
	 * 是否删除了该key
	 */
	public static boolean delMapVal(String map, String key) {
		// A null key returns false without contacting Redis. hdel returns the number of fields
		// removed, so a result above zero means the key was present.
		return key != null && getDB().hdel(map, key) > 0;
	}

	public static void delMap(String map) {
		getDB().del(map);
	}
}
