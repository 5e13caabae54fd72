package cn.com.briberix.framework.cache.jsr14;

import edu.emory.mathcs.backport.java.util.concurrent.locks.Lock;
import edu.emory.mathcs.backport.java.util.concurrent.locks.ReadWriteLock;
import edu.emory.mathcs.backport.java.util.concurrent.locks.ReentrantReadWriteLock;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Hash map that also keeps every entry on a circular doubly linked list headed by a sentinel, so
 * iteration follows insertion order, or access order when accessOrder is true. Single get, put,
 * remove, containsKey and clear calls take the read or write lock.
 */
public class ReadWriteLockLinkedHashMap extends HashMap {

   private static final long serialVersionUID = 9085003203642330053L;

   private final ReadWriteLock rwLock = new ReentrantReadWriteLock();
   private final Lock readLock = this.rwLock.readLock();
   private final Lock writeLock = this.rwLock.writeLock();
   /**
    * Sentinel node: header.after is the eldest entry and header.before the newest. The list is
    * empty when both point back to header.
    */
   private transient ReadWriteLockLinkedHashMap.Entry header;
   private final boolean accessOrder;

   public ReadWriteLockLinkedHashMap(int initialCapacity, float loadFactor) {
      super(initialCapacity, loadFactor);
      accessOrder = false;
   }

   public ReadWriteLockLinkedHashMap(int initialCapacity) {
      super(initialCapacity);
      accessOrder = false;
   }

   public ReadWriteLockLinkedHashMap() {
      accessOrder = false;
   }

   public ReadWriteLockLinkedHashMap(Map map) {
      super(map);
      accessOrder = false;
   }

   public ReadWriteLockLinkedHashMap(int initialCapacity, float loadFactor,
         boolean accessOrder) {
      super(initialCapacity, loadFactor);
      this.accessOrder = accessOrder;
   }

   /**
    * Builds the sentinel. createEntry and the iterators dereference header, so it must exist
    * before the first entry is added.
    */
   @Override
   void init() {
      this.header = new ReadWriteLockLinkedHashMap.Entry(-1, null, null, null);
      this.header.before = this.header.after = this.header;
   }

   /**
    * Rehashes by walking the linked list rather than the old buckets, so each entry is visited
    * exactly once. Its before/after links stay untouched, which keeps the iteration order across a
    * resize.
    */
   @Override
   void transfer(HashMap.Entry[] newTable) {
      int newLength = newTable.length;

      for (ReadWriteLockLinkedHashMap.Entry entry = this.header.after; entry != this.header; entry = entry.after) {
         int index = indexFor(entry.hash, newLength);
         entry.next = newTable[index];
         newTable[index] = entry;
      }

   }

   @Override
   public boolean containsValue(Object value) {
      ReadWriteLockLinkedHashMap.Entry entry;
      if (value == null) {
         for (entry = this.header.after; entry != this.header; entry = entry.after) {
            if (entry.value == null) {
               return true;
            }
         }
      } else {
         for (entry = this.header.after; entry != this.header; entry = entry.after) {
            if (value.equals(entry.value)) {
               return true;
            }
         }
      }

      return false;
   }

   /**
    * In access-order mode a hit moves the entry to the tail and bumps modCount, so it takes the
    * write lock; in insertion order the read lock is enough.
    */
   @Override
   public Object get(Object key) {
      Object result = null;
      Lock lock = this.accessOrder ? this.writeLock : this.readLock;

      try {
         lock.lock();
         HashMap.Entry entry = this.getEntry(key);
         if (entry == null) {
            return null;
         }

         entry.recordAccess(this);
         result = entry.value;
      } finally {
         lock.unlock();
      }

      return result;
   }

   /**
    * The key is masked before hashing so that a null key gets one fixed hash and slot.
    */
   @Override
   public Object put(Object key, Object value) {
      Object k = maskNull(key);
      int hash = hash(k);

      try {
         this.writeLock.lock();

         int i = indexFor(hash, this.table.length);
         for (HashMap.Entry e = this.table[i]; e != null; e = e.next) {
            if (e.hash == hash && keyEquals(k, e.key)) {
               Object oldValue = e.value;
               e.value = value;
               e.recordAccess(this);
               return oldValue;
            }
         }

         // modCount changes only when an entry is added. Replacing a value leaves it alone, except
         // through recordAccess in access-order mode.
         ++this.modCount;
         this.addEntry(hash, k, value, i);
         return null;
      } finally {
         this.writeLock.unlock();
      }
   }

   /**
    * Test variant of put that can hold the write lock for 30 seconds before inserting.
    */
   public Object putFortest(Object key, Object value, boolean sleep, long timeout) {
      Object k = maskNull(key);
      int hash = hash(k);

      try {
         this.writeLock.lock();
         if (sleep) {
            System.out.println("sleep.......");
            try {
               Thread.sleep(30000L);
            } catch (InterruptedException ex) {
               // An interrupt ends only the wait: the entry is still put and the flag is kept.
               Thread.currentThread().interrupt();
            }
         }

         int i = indexFor(hash, this.table.length);
         for (HashMap.Entry e = this.table[i]; e != null; e = e.next) {
            if (e.hash == hash && keyEquals(k, e.key)) {
               Object oldValue = e.value;
               e.value = value;
               e.recordAccess(this);
               return oldValue;
            }
         }

         ++this.modCount;
         this.addEntry(hash, k, value, i);
         return null;
      } finally {
         this.writeLock.unlock();
      }
   }

   @Override
   public void clear() {
      try {
         this.writeLock.lock();
         super.clear();
         // The sentinel must be reset to point to itself, or the iterators and containsValue would
         // walk entries that are no longer in the table.
         this.header.before = this.header.after = this.header;
      } finally {
         this.writeLock.unlock();
      }

   }

   @Override
   Iterator newKeyIterator() {
      return new ReadWriteLockLinkedHashMap.KeyIterator();
   }

   @Override
   Iterator newValueIterator() {
      return new ReadWriteLockLinkedHashMap.ValueIterator();
   }

   @Override
   Iterator newEntryIterator() {
      return new ReadWriteLockLinkedHashMap.EntryIterator();
   }

   /**
    * The new entry is linked first, so eldest is header.after. On a map that held nothing before,
    * that is the entry just added. When an entry is evicted the table is not resized, so a bounded
    * map keeps its size. Otherwise the table doubles, e.g. from 16 slots to 32.
    */
   @Override
   void addEntry(int hash, Object key, Object value, int bucketIndex) {
      this.createEntry(hash, key, value, bucketIndex);
      ReadWriteLockLinkedHashMap.Entry eldest = this.header.after;
      if (this.removeEldestEntry(eldest)) {
         this.removeEntryForKey(eldest.key);
      } else if (this.size >= this.threshold) {
         this.resize(2 * this.table.length);
      }

   }

   @Override
   void createEntry(int hash, Object key, Object value, int bucketIndex) {
      HashMap.Entry old = this.table[bucketIndex];
      ReadWriteLockLinkedHashMap.Entry e = new ReadWriteLockLinkedHashMap.Entry(hash,
            key, value, old);
      this.table[bucketIndex] = e;
      // Linking before the sentinel appends at the tail, i.e. the newest position.
      e.addBefore(this.header);
      ++this.size;
   }

   /**
    * Hook for subclasses: returning true drops the eldest entry after an insert.
    */
   protected boolean removeEldestEntry(Map.Entry eldest) {
      return false;
   }

   @Override
   public Object remove(Object key) {
      Object result = null;

      try {
         this.writeLock.lock();
         HashMap.Entry entry = this.removeEntryForKey(key);
         // Returns null both for an absent key and for a key mapped to null.
         result = entry == null ? null : entry.value;
      } finally {
         this.writeLock.unlock();
      }

      return result;
   }

   /**
    * Unlike get, this does not call recordAccess, so checking a key never changes access order.
    */
   @Override
   public boolean containsKey(Object key) {
      Object k = maskNull(key);
      int hash = hash(k);

      try {
         this.readLock.lock();

         int i = indexFor(hash, this.table.length);
         for (HashMap.Entry e = this.table[i]; e != null; e = e.next) {
            if (e.hash == hash && keyEquals(k, e.key)) {
               return true;
            }
         }

         return false;
      } finally {
         this.readLock.unlock();
      }
   }

   /**
    * Bulk insert is rejected. Entries must go through put one at a time.
    */
   @Override
   public void putAll(Map t) {
      throw new UnsupportedOperationException();
   }

   private class EntryIterator extends ReadWriteLockLinkedHashMap.LinkedHashIterator {

      public Object next() {
         return this.nextEntry();
      }
   }

   private class ValueIterator extends ReadWriteLockLinkedHashMap.LinkedHashIterator {

      public Object next() {
         return this.nextEntry().value;
      }
   }

   private class KeyIterator extends ReadWriteLockLinkedHashMap.LinkedHashIterator {

      public Object next() {
         return this.nextEntry().getKey();
      }
   }

   /**
    * Fail-fast iterator over the linked list from eldest to newest.
    */
   private abstract class LinkedHashIterator implements Iterator {

      ReadWriteLockLinkedHashMap.Entry next;
      ReadWriteLockLinkedHashMap.Entry lastReturned;
      int expectedModCount;
      final ReadWriteLockLinkedHashMap outer;

      private LinkedHashIterator() {
         this.outer = ReadWriteLockLinkedHashMap.this;
         this.next = this.outer.header.after;
         this.lastReturned = null;
         this.expectedModCount = this.outer.modCount;
      }

      public boolean hasNext() {
         return this.next != this.outer.header;
      }

      public void remove() {
         if (this.lastReturned == null) {
            throw new IllegalStateException();
         } else if (this.outer.modCount != this.expectedModCount) {
            throw new ConcurrentModificationException();
         } else {
            this.outer.remove(this.lastReturned.key);
            this.lastReturned = null;
            // Resynchronises so that this iterator's own removal does not trip the modCount check
            // on the next call.
            this.expectedModCount = this.outer.modCount;
         }
      }

      ReadWriteLockLinkedHashMap.Entry nextEntry() {
         if (this.outer.modCount != this.expectedModCount) {
            throw new ConcurrentModificationException();
         } else if (this.next == this.outer.header) {
            throw new NoSuchElementException();
         } else {
            ReadWriteLockLinkedHashMap.Entry e = this.lastReturned = this.next;
            this.next = e.after;
            return e;
         }
      }
   }

   private static class Entry extends HashMap.Entry {

      ReadWriteLockLinkedHashMap.Entry before;
      ReadWriteLockLinkedHashMap.Entry after;

      Entry(int hash, Object key, Object value, HashMap.Entry next) {
         super(hash, key, value, next);
      }

      private void unlink() {
         this.before.after = this.after;
         this.after.before = this.before;
      }

      private void addBefore(
            ReadWriteLockLinkedHashMap.Entry existingEntry) {
         this.after = existingEntry;
         this.before = existingEntry.before;
         this.before.after = this;
         this.after.before = this;
      }

      /**
       * With access ordering, moves this entry to the tail so header.after stays the least
       * recently used. The modCount bump makes open iterators fail rather than skip or repeat
       * entries.
       */
      @Override
      void recordAccess(HashMap m) {
         ReadWriteLockLinkedHashMap lm = (ReadWriteLockLinkedHashMap) m;
         if (lm.accessOrder) {
            ++lm.modCount;
            this.unlink();
            this.addBefore(lm.header);
         }

      }

      /**
       * Unlinks only from the order list. The bucket chain is handled by the caller.
       */
      @Override
      void recordRemoval(HashMap m) {
         this.unlink();
      }
   }
}
