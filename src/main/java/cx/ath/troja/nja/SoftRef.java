package cx.ath.troja.nja;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

/**
 * A soft Referrable, equal, hashing and ordered by its referent. The hash is
 * kept from construction, so a collected reference can still be found.
 */
public class SoftRef<T, O> extends SoftReference<T> implements Referrable<T, O>, Comparable<SoftRef<T, O>>
{
    private final int hash;

    public SoftRef(Object referent, Object attached, ReferenceQueue queue)
    {
        super((T) referent, queue);
        // The hash is taken at construction, so a null referent throws here. Keeping it lets a
        // collected reference stay in its hash bucket.
        hash = referent.hashCode();
    }

    public int hashCode()
    {
        return hash;
    }

    public boolean equals(Object o)
    {
        T referent = get();
        // Once collected, a reference equals only itself, so a fresh lookup key never matches it.
        return o == this || (referent != null && o instanceof Referrable && referent.equals(((Referrable) o).get()));
    }

    /**
     * A collected referent sorts first, so comparing it never throws.
     */
    public int compareTo(SoftRef<T, O> other)
    {
        T mine = get();
        Object theirs = other.get();
        if (mine == null || theirs == null) {
            // A null referent sorts below a live one. Null against live gives 0 - 1 = -1, and both
            // null gives 0.
            return (mine == null ? 0 : 1) - (theirs == null ? 0 : 1);
        }
        // Live referents must be Comparable.
        return ((Comparable) mine).compareTo(theirs);
    }
}
