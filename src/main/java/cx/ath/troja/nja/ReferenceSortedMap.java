/*
 * Wraps a sorted map whose keys and values are both held as reference objects and offers the
 * SortedMap operations in terms of plain keys and values. Each query calls checkQueues before it
 * reads the backend. A range view turns its bound keys into key references with createKeyReference
 * and takes the matching view of the backend. It then wraps that view in a new instance using the
 * same reference classes, so the view and the original work on one underlying map.
 */
package cx.ath.troja.nja;

import java.lang.ref.ReferenceQueue;
import java.util.Comparator;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * A Map with weakenable keys and values.
 * A Reference queue is used to be able to
 * remove a mapping as soon as a key or value
 * has been garbage collected.
 */
public class ReferenceSortedMap<K, V> extends ReferenceMap<K, V> implements SortedMap<K, V>
{
    /**
     * Maps each key reference to its value reference; the value reference carries the key
     * reference type as its second parameter. With the default TreeMap, the key references are
     * ordered by their natural ordering.
     */
    protected SortedMap<Referrable<K, V>, Referrable<V,Referrable<K,V>>> backend;

    /**
     * Uses a TreeMap backend with SoftRef as the reference class for both keys and values.
     */
    public ReferenceSortedMap()
    {
        this(new TreeMap<Referrable<K, V>, Referrable<V,Referrable<K,V>>>(),
                SoftRef.class,
                SoftRef.class);
    }

    /**
     * Looks up a public (Object, Object, ReferenceQueue) constructor on each reference class and
     * rethrows any reflection failure unchecked, so construction fails at once.
     */
    private ReferenceSortedMap(SortedMap<Referrable<K, V>, Referrable<V,Referrable<K,V>>> backendMap,
                        Class keyClass, Class valueClass)
    {
        try {
            backend = backendMap;
            keyType = keyClass;
            valueType = valueClass;
            keyConstructor = keyType.getConstructor(Object.class, Object.class, ReferenceQueue.class);
            valueConstructor = valueType.getConstructor(Object.class, Object.class, ReferenceQueue.class);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public SortedMap<Referrable<K, V>, Referrable<V,Referrable<K,V>>> getBackend()
    {
        return backend;
    }

    public K firstKey()
    {
        checkQueues();
        Referrable<K,V> firstKey = backend.firstKey();
        if (firstKey == null) {
            return null;
        }
        return firstKey.get();
    }

    public K lastKey()
    {
        checkQueues();
        Referrable<K,V> lastKey = backend.lastKey();
        if (lastKey == null) {
            return null;
        }
        return lastKey.get();
    }

    /**
     * The result is a view of the backend range strictly below the key reference, so puts and
     * removals through either map show in the other.
     */
    public ReferenceSortedMap<K,V> headMap(K key)
    {
        checkQueues();
        Referrable<K, V> realKey = createKeyReference(key);
        return new ReferenceSortedMap<K,V>(backend.headMap(realKey), keyType, valueType);
    }

    public ReferenceSortedMap<K,V> tailMap(K key)
    {
        checkQueues();
        Referrable<K, V> realKey = createKeyReference(key);
        return new ReferenceSortedMap<K,V>(backend.tailMap(realKey), keyType, valueType);
    }

    public ReferenceSortedMap<K,V> subMap(K fromKey, K toKey)
    {
        checkQueues();
        Referrable<K, V> realFromKey = createKeyReference(fromKey);
        Referrable<K, V> realToKey = createKeyReference(toKey);
        return new ReferenceSortedMap<K,V>(backend.subMap(realFromKey, realToKey), keyType, valueType);
    }

    /**
     * With the default no-argument TreeMap backend this returns null, meaning natural ordering; a
     * non-null comparator compares key references, not K values, despite the declared type.
     */
    public Comparator<? super K> comparator()
    {
        // the backend comparator orders the key references
        return (Comparator) backend.comparator();
    }
}
