/*
 * Adds a memory of the two most recently loaded entries on top of BaseCache. On a miss, get falls
 * back to load and remembers any non-null result. getIfPresent checks the base cache first, then
 * those two nodes.
 */
package unnamed;

import java.util.Map;

import javax.annotation.CheckForNull;

/**
 * 在{@link BaseCache}之上额外记住最近访问的两个条目的缓存实现。
 */
@ThreadSafe
final class RecentCache<K, V> extends BaseCache<K, V> {
  private static final class Node<K, V> {
    final K key;
    final V value;
    Node(K key, V value) {
      this.key = key;
      this.value = value;
    }
  }
  @CheckForNull
  private transient volatile Node<K, V> previousNewest;
  @CheckForNull
  private transient volatile Node<K, V> newest;
  RecentCache(Map<K, V> map) {
    super(map);
  }
  
  /**
   * The current newest moves into the second slot, and the previous second entry is dropped.
   */
  private void pushEntry(RecentCache.Node<K, V> entry) {
    previousNewest = newest;
    newest = entry;
  }
  
  private void addEntry(K key, V value) {
    pushEntry(new Node<K, V>(key, value));
  }
  @Override
  void clear() {
    super.clear();
    newest = null;
    previousNewest = null;
  }
  @CheckForNull
  @Override
  V get(Object key) {
    Checks.checkNotNull(key);
    V v = getIfPresent(key);
    if (v != null) {
      return v;
    }
    v = load(key);
    if (v != null) {
      addEntry((K) key, v);
    }
    return v;
  }
  @CheckForNull
  @Override
  V getIfPresent(@CheckForNull Object key) {
    V v = super.getIfPresent(key);
    if (v != null) {
      return v;
    }
    // 依次检查最近访问的两个条目
    
    Node<K, V> n = newest;
    // Reference comparison: an equal but distinct key object does not match here.
    if (n != null && n.key == key) {
      return n.value;
    }
    
    n = previousNewest;
    if (n != null && n.key == key) {
      // 将命中的条目提升为最新条目
      pushEntry(n);
      return n.value;
    }
    return null;
  }
}
