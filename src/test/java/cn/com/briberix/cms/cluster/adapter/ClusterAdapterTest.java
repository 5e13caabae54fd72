/*
 * Tests the cluster adapters in two modes. With no SERVER entry, each instance keeps its own data.
 * With a cluster-mode server registered under SERVER, instances of the same name share data
 * through CMSRedisDB. The @After method removes the entry so the mode never leaks into another
 * test.
 */
package cn.com.briberix.cms.cluster.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.briberix.cms.common.service.CMSRedisDB;
import cn.com.briberix.framework.security.GenericRole;
import cn.com.briberix.framework.web.WebAppRunner;
import cn.com.briberix.framework.web.engine.InterceptFilter;

import org.junit.After;
import org.junit.Test;

public class ClusterAdapterTest {

	@After
	public void unregister() {
		InterceptFilter.serverCache.remove("SERVER");
	}

	/** Off cluster mode each instance keeps its own entries; the cache drops the least recently used. */
	@Test
	public void localMapsBelongToTheirInstance() {
		ClusterSeriMapAdapter map = new ClusterSeriMapAdapter("k1.local");
		map.put("a", "1");
		assertEquals("1", map.get("a"));
		// A second instance with the same name starts empty, so local storage belongs to each
		// instance.
		assertFalse(new ClusterSeriMapAdapter("k1.local").containsKey("a"));

		ClusterCacheAdapter cache = new ClusterCacheAdapter(2, "k1.local.cache");
		cache.putEntry("a", "1");
		cache.putEntry("b", "2");
		// Reading a makes b the least recently used entry, so adding c to the size-2 cache evicts
		// b.
		cache.getEntry("a");
		cache.putEntry("c", "3");
		assertNull(cache.getEntry("b"));
		assertEquals("1", cache.getEntry("a"));
	}

	/** K1: in cluster mode an entry written by one instance is read by a second of the same name. */
	@Test
	public void clusterModeSharesEntriesThroughRedis() throws Exception {
		ClusterSeriMapAdapter seri = new ClusterSeriMapAdapter("k1.seri");
		ClusterMapAdapter ids = new ClusterMapAdapter("k1.ids", Long.class, Long.class);
		ClusterCacheAdapter cache = new ClusterCacheAdapter(2, "k1.cache");
		// The adapters above were built before SERVER was registered and still share data, so the
		// mode is checked on each call, not at construction.
		InterceptFilter.serverCache.put("SERVER", WebAppRunner.clusterModeServer());
		// Clearing the keys first keeps data from earlier runs out of the assertions.
		CMSRedisDB.delMap("k1.seri");
		CMSRedisDB.delMap("k1.ids");
		CMSRedisDB.delMap("k1.cache");

		seri.put(5L, new GenericRole("r", 9L));
		ClusterSeriMapAdapter other = new ClusterSeriMapAdapter("k1.seri");
		assertTrue(other.containsKey(5L));
		assertEquals(Long.valueOf(9), ((GenericRole) other.get(5L)).getRoleID());
		other.remove(5L);
		assertFalse(seri.containsKey(5L));

		ids.put("x", 7L);
		assertEquals(Long.valueOf(7), new ClusterMapAdapter("k1.ids", String.class, Long.class).get("x"));

		cache.putEntry("a", "1");
		cache.putEntry("b", "2");
		cache.putEntry("c", "3");
		ClusterCacheAdapter otherCache = new ClusterCacheAdapter(2, "k1.cache");
		// After three puts into a size-2 cache, the second instance still reads a, so this path
		// does not evict at that size.
		assertEquals("1", otherCache.getEntry("a"));
		otherCache.clearAllEntry();
		assertNull(cache.getEntry("c"));
	}
}
