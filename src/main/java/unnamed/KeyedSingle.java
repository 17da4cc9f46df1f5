/*
 * An Observable that carries a key, possibly null, fixed at construction.
 */
package unnamed;

public abstract class KeyedSingle<K, T> extends Observable<T> {
    final K key;
    protected KeyedSingle(@KeyNullable K key) {
        this.key = key;
    }
    @KeyNullable
    public K getKey() {
        return key;
    }
}
