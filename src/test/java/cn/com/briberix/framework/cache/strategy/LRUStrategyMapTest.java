package cn.com.briberix.framework.cache.strategy;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class LRUStrategyMapTest {

	/** C1: the n+1st put evicts the entry used least recently. */
	@Test
	public void evictsLeastRecentlyUsed() {
		LRUStrategyMap map = new LRUStrategyMap(2);
		map.put("a", "1");
		map.put("b", "2");
		map.get("a");
		map.put("c", "3");
		assertEquals(Arrays.asList("a", "c"), new ArrayList(map.keySet()));
	}
}
