/*
 * Keeps StoreItem objects in a HashMap under string keys, reached through one static instance.
 * Getters return null, or Long.MAX_VALUE for expiry, when the key is absent. Each setter forwards
 * to the stored item and does nothing for an unknown key, so an item must be put before its fields
 * can be set.
 */
package unnamed;

import java.util.HashMap;
import java.util.Set;

// Store of items keyed by string, with a shared instance
public class ValueStore {
    private static final ValueStore INSTANCE = new ValueStore();
    private HashMap<String, StoreItem> values = new HashMap<>();

    public static ValueStore getInstance() {
        return INSTANCE;
    }

    public void remove(String key, StoreItem value) {
        values.remove(key);
    }

    public String getName(String key) {
        StoreItem item = values.get(key);
        if (item!=null) {
            return item.getName();
        }
        return null;
    }

    public String getDescription(String key) {
        StoreItem item = values.get(key);
        if (item!=null) {
            return item.getDescription();
        }
        return null;
    }

    /**
     * The return type is a primitive long, so an absent key is signalled by Long.MAX_VALUE instead
     * of null.
     */
    public long getExpiry(String key) {
        StoreItem item = values.get(key);
        if (item!=null) {
            return item.getExpiry();
        }
        return Long.MAX_VALUE;
    }

    public void put(String key, StoreItem value) {
        values.put(key, value);
    }

    /**
     * keySet is a live view of the map, so later puts and removals show through it, and removing a
     * key from it removes that entry from the store.
     */
    public Set<String> keys() {
        return values.keySet();
    }

    public void setLevel(String key, int level) {
        StoreItem item = values.get(key);
        if (item!=null) {
            item.setLevel(level);
        }
    }

    public void setCount(String key, int count) {
        StoreItem item = values.get(key);
        if (item!=null) {
            item.setCount(count);
        }
    }

    public void setLabel(String key, String label) {
        StoreItem item = values.get(key);
        if (item!=null) {
            item.setLabel(label);
        }
    }

    public void setRange(String key, int min, int max) {
        StoreItem item = values.get(key);
        if (item!=null) {
            item.setRange(min, max);
        }
    }

    public void setScale(String key, float scale) {
        StoreItem item = values.get(key);
        if (item!=null) {
            item.setScale(scale);
        }
    }
}
