/*
 * Keeps CacheItems in insertion order in a list that holds up to twice the given capacity,
 * dropping the oldest entry when full, and finds them by case-insensitive key or by id under the
 * instance lock.
 */
package cache;

import java.util.ArrayList;
import java.util.Iterator;

public class ItemCache {
    private ArrayList items = null;
    private int capacity;

    public ItemCache(int capacity) {
        this.capacity = capacity;
        items = new ArrayList(capacity * 2);
    }

    public void put(CacheItem item) {
        // A key already present, ignoring case, leaves the stored item in place and the new one is
        // not added.
        if (findByKey(item.getKey()) == null) {
            synchronized (this) {
                // With capacity 5 the list holds 10 items; the eleventh put removes index 0, the
                // oldest.
                if (items.size() >= (capacity * 2)) {
                    items.remove(0);
                }
                items.add(item);
            }
        }
    }

    public void clear() {
        synchronized (this) {
            items.clear();
        }
    }

    public int getCapacity() {
        return capacity;
    }

    public CacheItem findByKey(String key) {
        synchronized (this) {
            Iterator it = items.iterator();
            while (true) {
                if (!it.hasNext()) {
                    return null;
                }
                CacheItem item = (CacheItem) it.next();
                // Items with a null key never match, and a null argument matches nothing because
                // equalsIgnoreCase(null) is false.
                if (item.getKey() != null && item.getKey().equalsIgnoreCase(key)) {
                    return item;
                }
            }
        }
    }

    public CacheItem findById(short id) {
        synchronized (this) {
            Iterator it = items.iterator();
            while (true) {
                if (!it.hasNext()) {
                    return null;
                }
                CacheItem item = (CacheItem) it.next();
                if (item.matchesId(id)) {
                    return item;
                }
            }
        }
    }
}
