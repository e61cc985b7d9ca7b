package collection;

import android.util.ArrayMap;

import java.util.AbstractMap;
import java.util.Map;
import java.util.Set;

/** A map kept in two arrays, for small maps where a hash table wastes memory. */
public final class CompactMap<K, V> extends AbstractMap<K, V> {
    private final ArrayMap<K, V> map;

    public CompactMap(int capacity) {
        map = new ArrayMap<>(capacity);
    }

    @Override
    public V put(K key, V value) {
        return map.put(key, value);
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        return map.entrySet();
    }
}
