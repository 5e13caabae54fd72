/*
 * Chained hash map in which every lookup goes through getEntry: the key is masked so null becomes
 * NULL_KEY, hashed, reduced to a bucket by its low bits, and found by walking that bucket's chain.
 * put either overwrites a found entry and calls recordAccess, or adds a new one through addEntry
 * and createEntry. The table doubles through resize and transfer once size reaches threshold.
 * Insertions, removals and clear bump modCount, and the HashIterator behind keySet, values,
 * entrySet and containsValue compares it to fail fast.
 */
package cn.com.briberix.framework.cache.jsr14;

import java.util.AbstractCollection;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Hash map of chained buckets whose table length is always a power of two. The package-level
 * members (init, transfer, addEntry, createEntry, the iterator factories and Entry's
 * recordAccess/recordRemoval) are the hooks a subclass such as ReadWriteLockLinkedHashMap
 * overrides to keep its own order. A null key is stored as NULL_KEY.
 */
public class HashMap extends AbstractMap {

   static final int DEFAULT_INITIAL_CAPACITY = 16;
   /**
    * 1 << 30 is the largest power of two that fits in a positive int; one more shift would turn
    * negative.
    */
   static final int MAXIMUM_CAPACITY = 1 << 30;
   static final float DEFAULT_LOAD_FACTOR = 0.75F;

   /** Stands for the key null inside the table. */
   static final Object NULL_KEY = new Object();

   /**
    * Its length is always a power of two, because the constructor rounds up and resize doubles,
    * and indexFor's bit mask relies on that.
    */
   transient HashMap.Entry[] table;
   transient int size;
   /** The size at which the table doubles: capacity * loadFactor. */
   int threshold;
   /**
    * Changed only by structural edits; replacing the value of an existing key leaves it alone.
    */
   transient int modCount;
   private final float loadFactor;

   public HashMap(int initialCapacity, float loadFactor) {
      // Rounds up to a power of two, so initialCapacity 10 becomes 1, 2, 4, 8, then 16. Zero or
      // negative input stays at 1.
      int capacity = 1;
      while (capacity < initialCapacity && capacity < MAXIMUM_CAPACITY) {
         capacity <<= 1;
      }
      this.loadFactor = loadFactor;
      // The cast truncates, so 16 * 0.75 gives a threshold of 12.
      this.threshold = (int) (capacity * loadFactor);
      this.table = new HashMap.Entry[capacity];
      // Runs last, so a subclass's init already sees the table allocated.
      this.init();
   }

   public HashMap(int initialCapacity) {
      this(initialCapacity, DEFAULT_LOAD_FACTOR);
   }

   public HashMap() {
      this(DEFAULT_INITIAL_CAPACITY, DEFAULT_LOAD_FACTOR);
   }

   /**
    * Copies the entries through createEntry, not put or putAll: a subclass may refuse putAll, and
    * its own fields are not set yet while this constructor runs. The table is sized so that no
    * resize is needed.
    */
   public HashMap(Map map) {
      // For 30 entries, 30 / 0.75 + 1 = 41, which rounds up to a table of 64 with threshold 48.
      // createEntry never checks the threshold, and 30 stays below it anyway.
      this(Math.max((int) (map.size() / DEFAULT_LOAD_FACTOR) + 1, DEFAULT_INITIAL_CAPACITY),
            DEFAULT_LOAD_FACTOR);
      for (Iterator i = map.entrySet().iterator(); i.hasNext();) {
         Map.Entry e = (Map.Entry) i.next();
         // The key is masked before hashing because hash calls hashCode, which a null key cannot
         // answer.
         Object k = maskNull(e.getKey());
         int hash = hash(k);
         this.createEntry(hash, k, e.getValue(), indexFor(hash, this.table.length));
      }
   }

   /**
    * Called by every constructor once the table exists and before any entry is added.
    */
   void init() {
   }

   static Object maskNull(Object key) {
      return key == null ? NULL_KEY : key;
   }

   static Object unmaskNull(Object key) {
      return key == NULL_KEY ? null : key;
   }

   /**
    * Folds the high bits into the low ones, since indexFor keeps only the low bits.
    */
   static int hash(Object x) {
      // Example: h = 0x00010000 gives h ^ (h >>> 16) = 0x00010001, so in a 16-slot table it lands
      // in bucket 1 instead of 0. Without this step, keys that differ only in high bits would all
      // share one bucket.
      int h = x.hashCode();
      return h ^ (h >>> 16);
   }

   static boolean keyEquals(Object x, Object y) {
      // x is always a masked key here and so never null; the identity check also matches NULL_KEY
      // without calling equals.
      return x == y || x.equals(y);
   }

   static int indexFor(int h, int length) {
      // This mask works as modulo only for power-of-two lengths; for example, hash 37 with length
      // 16 gives 37 & 15 = 5.
      return h & (length - 1);
   }

   @Override
   public int size() {
      return this.size;
   }

   /**
    * The entry for the key, null or not, or null when there is none.
    */
   HashMap.Entry getEntry(Object key) {
      Object k = maskNull(key);
      int hash = hash(k);
      HashMap.Entry e = this.table[indexFor(hash, this.table.length)];
      // The stored hash is compared first as a cheap filter, and equals runs only on a hash match.
      while (e != null && !(e.hash == hash && keyEquals(k, e.key))) {
         e = e.next;
      }
      return e;
   }

   @Override
   public Object get(Object key) {
      HashMap.Entry e = this.getEntry(key);
      return e == null ? null : e.value;
   }

   @Override
   public boolean containsKey(Object key) {
      return this.getEntry(key) != null;
   }

   @Override
   public Object put(Object key, Object value) {
      // Replacing a value changes neither size nor modCount, so open iterators keep working after
      // a put on an existing key.
      HashMap.Entry e = this.getEntry(key);
      if (e != null) {
         Object oldValue = e.value;
         e.value = value;
         e.recordAccess(this);
         return oldValue;
      }
      Object k = maskNull(key);
      int hash = hash(k);
      ++this.modCount;
      this.addEntry(hash, k, value, indexFor(hash, this.table.length));
      return null;
   }

   /**
    * Moves every entry into a table of newCapacity slots; a table already at MAXIMUM_CAPACITY only
    * stops growing.
    */
   void resize(int newCapacity) {
      // At maximum capacity the table stops growing and threshold becomes Integer.MAX_VALUE, so
      // addEntry never calls resize again and the chains just grow.
      if (this.table.length == MAXIMUM_CAPACITY) {
         this.threshold = Integer.MAX_VALUE;
         return;
      }
      HashMap.Entry[] newTable = new HashMap.Entry[newCapacity];
      this.transfer(newTable);
      this.table = newTable;
      this.threshold = (int) (newCapacity * this.loadFactor);
   }

   void transfer(HashMap.Entry[] newTable) {
      // Each entry moves to the head of its new bucket, so chain order reverses. The stored hash
      // is reused, and an entry from slot j lands in j or j plus the old length.
      for (int j = 0; j < this.table.length; j++) {
         HashMap.Entry e = this.table[j];
         while (e != null) {
            HashMap.Entry next = e.next;
            int i = indexFor(e.hash, newTable.length);
            e.next = newTable[i];
            newTable[i] = e;
            e = next;
         }
      }
   }

   @Override
   public Object remove(Object key) {
      HashMap.Entry e = this.removeEntryForKey(key);
      return e == null ? null : e.value;
   }

   /**
    * Takes the key's entry out of its bucket and returns it, or null when there is none.
    */
   HashMap.Entry removeEntryForKey(Object key) {
      Object k = maskNull(key);
      int hash = hash(k);
      int i = indexFor(hash, this.table.length);
      HashMap.Entry prev = null;
      // prev trails e so the match can be unlinked, either from the bucket head or from the middle
      // of the chain.
      for (HashMap.Entry e = this.table[i]; e != null; prev = e, e = e.next) {
         if (e.hash == hash && keyEquals(k, e.key)) {
            ++this.modCount;
            --this.size;
            if (prev == null) {
               this.table[i] = e.next;
            } else {
               prev.next = e.next;
            }
            // recordRemoval is called only after unlinking, so a subclass hook sees the entry
            // already out of its bucket.
            e.recordRemoval(this);
            return e;
         }
      }
      return null;
   }

   @Override
   public void clear() {
      // Empties every slot but keeps the table length, so capacity never shrinks. recordRemoval is
      // not called for the cleared entries.
      ++this.modCount;
      for (int i = 0; i < this.table.length; i++) {
         this.table[i] = null;
      }
      this.size = 0;
   }

   @Override
   public boolean containsValue(Object value) {
      // Linear scan over every entry, and a null value matches a stored null.
      for (Iterator i = this.newValueIterator(); i.hasNext();) {
         Object v = i.next();
         if (value == null ? v == null : value.equals(v)) {
            return true;
         }
      }
      return false;
   }

   /**
    * Adds an entry whose key is not in the map yet, then doubles the table once size reaches the
    * threshold.
    */
   void addEntry(int hash, Object key, Object value, int bucketIndex) {
      this.createEntry(hash, key, value, bucketIndex);
      // The check runs after the insert, so with capacity 16 and threshold 12, the 12th entry
      // doubles the table to 32 with threshold 24.
      if (this.size >= this.threshold) {
         this.resize(2 * this.table.length);
      }
   }

   void createEntry(int hash, Object key, Object value, int bucketIndex) {
      // The new entry becomes the bucket head and links to the old chain, so the size count
      // matches the number of reachable entries.
      this.table[bucketIndex] = new HashMap.Entry(hash, key, value, this.table[bucketIndex]);
      ++this.size;
   }

   Iterator newKeyIterator() {
      return new HashMap.HashIterator(0);
   }

   Iterator newValueIterator() {
      return new HashMap.HashIterator(1);
   }

   Iterator newEntryIterator() {
      return new HashMap.HashIterator(2);
   }

   @Override
   public Set keySet() {
      // Each call builds a fresh view backed by the map, with size read live. Removal works
      // through the iterator, but adding is not supported by AbstractSet.
      return new AbstractSet() {
         public Iterator iterator() {
            return HashMap.this.newKeyIterator();
         }

         public int size() {
            return HashMap.this.size;
         }
      };
   }

   @Override
   public Collection values() {
      return new AbstractCollection() {
         public Iterator iterator() {
            return HashMap.this.newValueIterator();
         }

         public int size() {
            return HashMap.this.size;
         }
      };
   }

   @Override
   public Set entrySet() {
      return new AbstractSet() {
         public Iterator iterator() {
            return HashMap.this.newEntryIterator();
         }

         public int size() {
            return HashMap.this.size;
         }
      };
   }

   /**
    * Fail-fast iterator over the buckets; kind 0 gives keys, 1 values, 2 entries.
    */
   private class HashIterator implements Iterator {

      private final int kind;
      private HashMap.Entry next;
      private int index;
      private HashMap.Entry current;
      /**
       * Captured when the iterator is created, so any structural change made elsewhere after that
       * point makes next or remove throw.
       */
      private int expectedModCount = HashMap.this.modCount;

      HashIterator(int kind) {
         this.kind = kind;
         this.advance(null);
      }

      /**
       * Continues along the current chain, and otherwise scans forward from index, which always
       * points one past the last slot read.
       */
      private void advance(HashMap.Entry from) {
         this.next = from == null ? null : from.next;
         while (this.next == null && this.index < HashMap.this.table.length) {
            this.next = HashMap.this.table[this.index++];
         }
      }

      public boolean hasNext() {
         return this.next != null;
      }

      public Object next() {
         // The modification check runs before the exhaustion check, so a concurrent change is
         // reported even at the end.
         if (HashMap.this.modCount != this.expectedModCount) {
            throw new ConcurrentModificationException();
         }
         if (this.next == null) {
            throw new NoSuchElementException();
         }
         HashMap.Entry e = this.current = this.next;
         this.advance(e);
         // Kind 0 returns getKey, which turns NULL_KEY back into null.
         return this.kind == 0 ? e.getKey() : this.kind == 1 ? e.value : e;
      }

      public void remove() {
         // current is cleared after each remove, so two removes without a next between them throw
         // IllegalStateException.
         if (this.current == null) {
            throw new IllegalStateException();
         }
         if (HashMap.this.modCount != this.expectedModCount) {
            throw new ConcurrentModificationException();
         }
         // next has already moved past current, so unlinking current does not break the traversal.
         // expectedModCount is then resynced so that the iterator's own removal is not taken as a
         // concurrent change.
         HashMap.this.removeEntryForKey(this.current.key);
         this.current = null;
         this.expectedModCount = HashMap.this.modCount;
      }
   }

   static class Entry implements Map.Entry {

      /**
       * The hash is stored so that lookups can filter cheaply and resize can rebucket without
       * calling hashCode again.
       */
      final int hash;
      final Object key;
      Object value;
      HashMap.Entry next;

      Entry(int hash, Object key, Object value, HashMap.Entry next) {
         this.hash = hash;
         this.key = key;
         this.value = value;
         this.next = next;
      }

      public Object getKey() {
         return unmaskNull(this.key);
      }

      public Object getValue() {
         return this.value;
      }

      /**
       * Changes the value in place without calling recordAccess or bumping modCount.
       */
      public Object setValue(Object value) {
         Object oldValue = this.value;
         this.value = value;
         return oldValue;
      }

      @Override
      public boolean equals(Object o) {
         if (!(o instanceof Map.Entry)) {
            return false;
         }
         Map.Entry e = (Map.Entry) o;
         Object k = this.getKey();
         // Follows the Map.Entry contract on the unmasked key, so an entry for null equals any
         // other map's entry for null with an equal value.
         return (k == null ? e.getKey() == null : k.equals(e.getKey()))
               && (this.value == null ? e.getValue() == null : this.value.equals(e.getValue()));
      }

      @Override
      public int hashCode() {
         Object k = this.getKey();
         return (k == null ? 0 : k.hashCode()) ^ (this.value == null ? 0 : this.value.hashCode());
      }

      /**
       * Called when put replaces the value of an existing entry.
       */
      void recordAccess(HashMap m) {
      }

      /**
       * Called when the entry has been taken out of its bucket.
       */
      void recordRemoval(HashMap m) {
      }
   }
}
