/*
 * Keeps objects by string id in a HashMap, with every method synchronized on the instance so
 * threads share one consistent map.
 */
package cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Objects of one type by id, kept until removed or cleared.
 */
public class TypedCache<T> {

    private final Map<String, T> entries = new HashMap<>();

    /**
     * contains and get take the lock separately, so a remove in between can still make get return
     * null.
     */
    public synchronized boolean contains(String id) {
        return entries.containsKey(id);
    }

    public synchronized T get(String id) {
        return entries.get(id);
    }

    public synchronized void put(String id, T value) {
        entries.put(id, value);
    }

    public synchronized void remove(String id) {
        entries.remove(id);
    }

    public synchronized void clear() {
        entries.clear();
    }
}
