package cn.com.briberix.framework.cache.strategy;

import edu.emory.mathcs.backport.java.util.concurrent.locks.Lock;
import edu.emory.mathcs.backport.java.util.concurrent.locks.ReentrantLock;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * LRU cache: access-ordered LinkedHashMap capped at its initial capacity, with each single-key
 * operation under one lock.
 */
public class LRUStrategyMap extends LinkedHashMap {

   private static final long serialVersionUID = 6599427031802438564L;

   private static final float LOAD_FACTOR = 0.75F;

   private final Lock lock = new ReentrantLock();
   private final int maxSize;

   public LRUStrategyMap(int initialCapacity) {
      super(initialCapacity, LOAD_FACTOR, true);
      this.maxSize = initialCapacity;
   }

   @Override
   public boolean containsKey(Object key) {
      boolean result;
      try {
         lock.lock();
         result = super.containsKey(key);
      } finally {
         lock.unlock();
      }

      return result;
   }

   /**
    * Locked like the writers, because in an access-ordered LinkedHashMap get moves the entry and
    * changes the list.
    */
   @Override
   public Object get(Object key) {
      Object result;
      try {
         lock.lock();
         result = super.get(key);
      } finally {
         lock.unlock();
      }

      return result;
   }

   @Override
   public Object put(Object key, Object value) {
      Object result;
      try {
         lock.lock();
         result = super.put(key, value);
      } finally {
         lock.unlock();
      }

      return result;
   }

   @Override
   public Object remove(Object key) {
      Object result;
      try {
         lock.lock();
         result = super.remove(key);
      } finally {
         lock.unlock();
      }

      return result;
   }

   @Override
   public void clear() {
      try {
         lock.lock();
         super.clear();
      } finally {
         lock.unlock();
      }

   }

   /**
    * Runs after each insert. When size passes maxSize the least recently accessed entry is
    * dropped. For example, with maxSize 100 the 101st distinct key evicts one entry.
    */
   @Override
   protected boolean removeEldestEntry(Map.Entry eldest) {
      return this.size() > this.maxSize;
   }
}
