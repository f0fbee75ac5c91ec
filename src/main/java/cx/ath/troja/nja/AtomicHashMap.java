/*
 * Every public map operation runs on one ConcurrentHashMap, passing keys and values through mask
 * on the way in and unmask on the way out. The entry set view reads and writes that same backend,
 * so inherited AbstractMap methods such as size and containsValue work through the view with no
 * further code.
 */
package cx.ath.troja.nja;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A thread safe Map that, unlike ConcurrentHashMap, allows null keys and values.
 * The backend stores null as the private NULL object.
 */
public class AtomicHashMap<K, V> extends AbstractMap<K, V>
{
    /**
     * Only mask produces it and unmask compares it by identity, so it never stands for anything
     * but null.
     */
    private static final Object NULL = new Object();

    private final ConcurrentHashMap<Object, Object> backend = new ConcurrentHashMap<Object, Object>();

    private final Set<Map.Entry<K, V>> entries = new AbstractSet<Map.Entry<K, V>>()
    {
        public int size()
        {
            return backend.size();
        }

        public Iterator<Map.Entry<K, V>> iterator()
        {
            final Iterator<Map.Entry<Object, Object>> iterator = backend.entrySet().iterator();
            return new Iterator<Map.Entry<K, V>>()
            {
                public boolean hasNext()
                {
                    return iterator.hasNext();
                }

                public Map.Entry<K, V> next()
                {
                    Map.Entry<Object, Object> e = iterator.next();
                    // Each entry is an immutable copy of the backend pair at the moment it is
                    // read, so setValue throws UnsupportedOperationException and changes must go
                    // through put.
                    return new SimpleImmutableEntry<K, V>(AtomicHashMap.<K>unmask(e.getKey()), AtomicHashMap.<V>unmask(e.getValue()));
                }

                public void remove()
                {
                    iterator.remove();
                }
            };
        }

        public boolean contains(Object o)
        {
            // If the key is absent, get returns null, which a masked value never equals, so the
            // result is false; an entry (k, null) matches a stored sentinel.
            return o instanceof Map.Entry
                && mask(((Map.Entry<?, ?>) o).getValue()).equals(backend.get(mask(((Map.Entry<?, ?>) o).getKey())));
        }

        public boolean remove(Object o)
        {
            return o instanceof Map.Entry
                && backend.remove(mask(((Map.Entry<?, ?>) o).getKey()), mask(((Map.Entry<?, ?>) o).getValue()));
        }

        /**
         * Puts the mapping, returning false if an equal one was already there.
         */
        public boolean add(Map.Entry<K, V> e)
        {
            // put returns null for a new key, which the masked value never equals, so a first
            // add(k, null) gives true and a second gives false, as the sentinel equals itself.
            return !mask(e.getValue()).equals(backend.put(mask(e.getKey()), mask(e.getValue())));
        }
    };

    private static Object mask(Object o)
    {
        return o == null ? NULL : o;
    }

    @SuppressWarnings("unchecked")
    private static <T> T unmask(Object o)
    {
        return o == NULL ? null : (T) o;
    }

    public Set<Map.Entry<K, V>> entrySet()
    {
        return entries;
    }

    public boolean containsKey(Object key)
    {
        return backend.containsKey(mask(key));
    }

    public V get(Object key)
    {
        return unmask(backend.get(mask(key)));
    }

    public V put(K key, V value)
    {
        return unmask(backend.put(mask(key), mask(value)));
    }

    public V remove(Object key)
    {
        return unmask(backend.remove(mask(key)));
    }

    public void clear()
    {
        backend.clear();
    }
}
