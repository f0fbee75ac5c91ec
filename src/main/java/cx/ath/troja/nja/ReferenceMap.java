/*
 * Keeps a map whose keys and values are each wrapped in a reference object built by reflection,
 * SoftRef by default, all registered on one reference queue. A lookup wraps the caller's key in a
 * fresh reference and relies on that reference's equals and hashCode to find the stored one. Every
 * public method first calls checkQueues to purge dead mappings, then works on getBackend().
 */
package cx.ath.troja.nja;

import java.lang.ref.ReferenceQueue;
import java.lang.reflect.Constructor;
import java.util.AbstractMap;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A Map holding its keys and values through Referrables, so a mapping
 * disappears once its key or its value has been collected.
 * Every method goes through getBackend(), which subclasses override.
 */
public class ReferenceMap<K, V> extends AbstractMap<K, V> implements Map<K, V>
{
    protected Class keyType;
    protected Class valueType;
    protected Constructor keyConstructor;
    protected Constructor valueConstructor;
    /**
     * Shared by key and value references, so a poll shows only that some referent in the map was
     * cleared, not which one.
     */
    private final ReferenceQueue queue = new ReferenceQueue();
    private final Map<Referrable<K, V>, Referrable<V,Referrable<K,V>>> backend = new HashMap<Referrable<K, V>, Referrable<V,Referrable<K,V>>>();

    public ReferenceMap()
    {
        try {
            keyType = SoftRef.class;
            valueType = SoftRef.class;
            // Both types need a constructor taking (referent, attached, queue); if either lacks
            // one, construction fails with RuntimeException.
            keyConstructor = keyType.getConstructor(Object.class, Object.class, ReferenceQueue.class);
            valueConstructor = valueType.getConstructor(Object.class, Object.class, ReferenceQueue.class);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    protected Map<Referrable<K, V>, Referrable<V,Referrable<K,V>>> getBackend()
    {
        return backend;
    }

    private Object create(Constructor constructor, Object referent, Object attached)
    {
        try {
            // Reflection wraps any failure of the reference constructor, such as the
            // NullPointerException SoftRef raises on a null referent, and it is rethrown
            // unchecked, so null keys and values end in RuntimeException.
            return constructor.newInstance(referent, attached, queue);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    protected Referrable<K, V> createKeyReference(K key)
    {
        // Key references get no attached object; only value references are given their key's
        // reference.
        return (Referrable<K, V>) create(keyConstructor, key, null);
    }

    /**
     * Drops the mappings whose key or value was collected, if the queue reports any.
     */
    protected void checkQueues()
    {
        // One poll decides whether a scan is needed at all; the loop below drains the rest so
        // later calls do not rescan for the same clearings.
        if (queue.poll() == null) {
            return;
        }
        while (queue.poll() != null) {
        }
        // Every entry is checked, because queued references are not matched back to their
        // mappings.
        Iterator<Map.Entry<Referrable<K, V>, Referrable<V,Referrable<K,V>>>> i = getBackend().entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry<Referrable<K, V>, Referrable<V,Referrable<K,V>>> e = i.next();
            if (e.getKey().get() == null || e.getValue().get() == null) {
                i.remove();
            }
        }
    }

    public int size()
    {
        checkQueues();
        return getBackend().size();
    }

    public boolean containsKey(Object key)
    {
        checkQueues();
        return getBackend().containsKey(createKeyReference((K) key));
    }

    public V get(Object key)
    {
        checkQueues();
        Referrable<V,Referrable<K,V>> value = getBackend().get(createKeyReference((K) key));
        return value == null ? null : value.get();
    }

    public V put(K key, V value)
    {
        checkQueues();
        Referrable<K, V> realKey = createKeyReference(key);
        // The value's reference gets realKey as its attached object. If the old value was already
        // collected, null is returned as if there had been no mapping.
        Referrable<V,Referrable<K,V>> old = getBackend().put(realKey, (Referrable<V,Referrable<K,V>>) create(valueConstructor, value, realKey));
        return old == null ? null : old.get();
    }

    public V remove(Object key)
    {
        checkQueues();
        Referrable<V,Referrable<K,V>> old = getBackend().remove(createKeyReference((K) key));
        return old == null ? null : old.get();
    }

    public void clear()
    {
        checkQueues();
        getBackend().clear();
    }

    /**
     * A read-only snapshot of the live mappings, in backend order.
     */
    public Set<Map.Entry<K, V>> entrySet()
    {
        checkQueues();
        // Cleared referents are skipped here even when their reference is not yet on the queue, so
        // this set can be smaller than size().
        Set<Map.Entry<K, V>> entries = new LinkedHashSet<Map.Entry<K, V>>();
        for (Map.Entry<Referrable<K, V>, Referrable<V,Referrable<K,V>>> e : getBackend().entrySet()) {
            K key = e.getKey().get();
            V value = e.getValue().get();
            if (key != null && value != null) {
                entries.add(new AbstractMap.SimpleImmutableEntry<K, V>(key, value));
            }
        }
        return Collections.unmodifiableSet(entries);
    }
}
