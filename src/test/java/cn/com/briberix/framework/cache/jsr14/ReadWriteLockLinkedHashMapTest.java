/*
 * Tests ReadWriteLockLinkedHashMap as an ordered hash map. It covers insertion and access order,
 * eviction by a subclass, null keys and values, resizing, iterators, copying and concurrent reads.
 * The filled and keys helpers are shared by the tests, and some tests read the table field
 * directly to check its length.
 */
package cn.com.briberix.framework.cache.jsr14;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;

public class ReadWriteLockLinkedHashMapTest {

	/** A key whose hash code is fixed, so that several keys share one bucket. */
	static class Colliding {
		final String name;

		Colliding(String name) {
			this.name = name;
		}

		public int hashCode() {
			// The fixed hash puts every instance in one bucket whatever the table size, while
			// equals still tells instances apart by name.
			return 7;
		}

		public boolean equals(Object o) {
			return o instanceof Colliding && ((Colliding) o).name.equals(name);
		}
	}

	static ReadWriteLockLinkedHashMap filled(ReadWriteLockLinkedHashMap map, String keys) {
		for (int i = 0; i < keys.length(); i++) {
			// Each character becomes one key, with the value v plus that character, inserted left
			// to right.
			map.put(keys.substring(i, i + 1), "v" + keys.charAt(i));
		}
		return map;
	}

	static ArrayList keys(Map map) {
		// Returns a copy, so the list is a snapshot of the iteration order at the time of the
		// call.
		return new ArrayList(map.keySet());
	}

	/** C2: insertion order by default; replacing a value keeps its place. */
	@Test
	public void iteratesInInsertionOrder() {
		ReadWriteLockLinkedHashMap map = filled(new ReadWriteLockLinkedHashMap(), "cab");
		map.get("c");
		// put on an existing key returns the old value va. The get above did not move c, because
		// this map keeps insertion order.
		assertEquals("va", map.put("a", "A"));
		assertEquals(Arrays.asList("c", "a", "b"), keys(map));
		assertEquals(Arrays.asList("vc", "A", "vb"), new ArrayList(map.values()));
	}

	/** C2: with accessOrder true, get and put move the entry last; containsKey does not. */
	@Test
	public void iteratesInAccessOrder() {
		ReadWriteLockLinkedHashMap map = filled(new ReadWriteLockLinkedHashMap(16, 0.75F, true), "abc");
		map.get("a");
		map.put("b", "B");
		map.containsKey("c");
		// Trace: abc, then get a gives bca, put b gives cab, and containsKey leaves it as cab.
		assertEquals(Arrays.asList("c", "a", "b"), keys(map));
	}

	/** C2: concurrent reads in access order leave every entry on the list. */
	@Test(timeout = 20000)
	public void concurrentReadsInAccessOrderKeepEveryEntry() throws InterruptedException {
		final ReadWriteLockLinkedHashMap map = new ReadWriteLockLinkedHashMap(16, 0.75F, true);
		for (int i = 0; i < 100; i++) {
			map.put("k" + i, "v" + i);
		}
		final CountDownLatch start = new CountDownLatch(1);
		Thread[] readers = new Thread[4];
		// Four readers wait on the latch so that their gets, each of which reorders the list,
		// overlap for a million calls apiece.
		for (int t = 0; t < readers.length; t++) {
			readers[t] = new Thread() {
				public void run() {
					try {
						start.await();
					} catch (InterruptedException e) {
						return;
					}
					for (int i = 0; i < 1000000; i++) {
						map.get("k" + i % 100);
					}
				}
			};
			readers[t].start();
		}
		start.countDown();
		for (int t = 0; t < readers.length; t++) {
			readers[t].join();
		}
		// The HashSet counts distinct keys, so 100 means no key fell off the list.
		assertEquals(100, new HashSet(map.keySet()).size());
	}

	/** C2: a subclass's removeEldestEntry makes an LRU cache, and eviction never grows the table. */
	@Test
	public void subclassEvictsEldest() {
		ReadWriteLockLinkedHashMap map = new ReadWriteLockLinkedHashMap(4, 0.75F, true) {
			protected boolean removeEldestEntry(Map.Entry eldest) {
				// Caps the size at 2. After ab and get a the order is ba, so put c evicts b.
				return size() > 2;
			}
		};
		filled(map, "ab");
		map.get("a");
		map.put("c", "vc");
		assertEquals(Arrays.asList("a", "c"), keys(map));
		filled(map, "defghijklmnop");
		// Each of the thirteen puts evicts the eldest entry, leaving the last two keys.
		assertEquals(Arrays.asList("o", "p"), keys(map));
		// Size never passes 3, three quarters of 4, so the table keeps its first length.
		assertEquals(4, map.table.length);
	}

	/** C2: remove, clear, containsKey and containsValue, with the key null and a null value. */
	@Test
	public void removesClearsAndFindsNull() {
		ReadWriteLockLinkedHashMap map = filled(new ReadWriteLockLinkedHashMap(), "ab");
		map.put(null, "n");
		map.put("z", null);
		assertTrue(map.containsKey(null));
		assertEquals("n", map.get(null));
		assertEquals(Arrays.asList("a", "b", null, "z"), keys(map));
		// True because z maps to null.
		assertTrue(map.containsValue(null));
		assertTrue(map.containsValue("vb"));
		assertEquals("n", map.remove(null));
		assertNull(map.remove(null));
		assertFalse(map.containsKey(null));
		assertEquals("va", map.remove("a"));
		assertEquals(Arrays.asList("b", "z"), keys(map));
		map.clear();
		assertTrue(map.isEmpty());
		assertFalse(map.containsValue("vb"));
		assertFalse(map.entrySet().iterator().hasNext());
		// The cleared map still accepts entries, with its order list started afresh.
		filled(map, "x");
		assertEquals(Arrays.asList("x"), keys(map));
	}

	/** C2: the table doubles past its threshold and every entry stays reachable, in order. */
	@Test
	public void growsPastInitialCapacity() {
		ReadWriteLockLinkedHashMap map = new ReadWriteLockLinkedHashMap(2);
		ArrayList expected = new ArrayList();
		for (int i = 0; i < 100; i++) {
			map.put("k" + i, new Integer(i));
			expected.add("k" + i);
		}
		// Doubling from 2 at a 0.75 load factor, a table of 128 holds only 96 entries, so 100
		// entries need 256.
		assertEquals(256, map.table.length);
		assertEquals(expected, keys(map));
		for (int i = 0; i < 100; i++) {
			assertEquals(new Integer(i), map.get("k" + i));
		}
	}

	/** C2: the iterator removes the entry it returned, once, and fails on changes made beside it. */
	@Test
	public void iteratorRemoves() {
		ReadWriteLockLinkedHashMap map = filled(new ReadWriteLockLinkedHashMap(), "abcd");
		Iterator i = map.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry e = (Map.Entry) i.next();
			if (e.getKey().equals("b") || e.getKey().equals("d")) {
				i.remove();
			}
		}
		assertEquals(Arrays.asList("a", "c"), keys(map));
		i = map.keySet().iterator();
		i.next();
		i.remove();
		try {
			// A second remove without a next must fail, because the entry is already gone.
			i.remove();
			fail();
		} catch (IllegalStateException expectedFailure) {
		}
		map.put("e", "ve");
		try {
			// The put after the iterator was created changes the map, so next fails fast.
			i.next();
			fail();
		} catch (ConcurrentModificationException expectedFailure) {
		}
	}

	/** C2: putAll is refused; the Map constructor copies without it, in the source's order. */
	@Test
	public void putAllRefusedButCopyConstructorFills() {
		Map source = new LinkedHashMap();
		source.put("b", "vb");
		source.put(null, "n");
		source.put("a", "va");
		ReadWriteLockLinkedHashMap map = new ReadWriteLockLinkedHashMap(source);
		assertEquals(Arrays.asList("b", null, "a"), keys(map));
		assertEquals("n", map.get(null));
		map.put("c", "vc");
		assertEquals(4, map.size());
		try {
			// putAll must throw, even though the constructor above copied the same source.
			map.putAll(source);
			fail();
		} catch (UnsupportedOperationException expected) {
		}
	}

	/** Removal from the head, middle and tail of one bucket's chain, and a resize of that chain. */
	@Test
	public void collidingKeysShareOneBucket() {
		ReadWriteLockLinkedHashMap map = new ReadWriteLockLinkedHashMap(2);
		String[] names = { "a", "b", "c", "d", "e" };
		for (int i = 0; i < names.length; i++) {
			map.put(new Colliding(names[i]), names[i]);
		}
		// Five entries exceed three quarters of 4, so the table doubles to 8, and all five stay in
		// one chain.
		assertEquals(8, map.table.length);
		assertEquals("c", map.remove(new Colliding("c")));
		assertEquals("e", map.remove(new Colliding("e")));
		assertEquals("a", map.remove(new Colliding("a")));
		// Removing an absent key returns null and leaves the size at 2.
		assertNull(map.remove(new Colliding("c")));
		assertEquals(2, map.size());
		assertEquals("b", map.get(new Colliding("b")));
		assertEquals("d", map.get(new Colliding("d")));
		assertEquals(Arrays.asList("b", "d"), new ArrayList(map.values()));
	}
}
