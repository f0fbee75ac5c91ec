/*
 * Keeps a set of long positions as a TreeMap from each range's start to its exclusive end. set and
 * clear keep ranges disjoint and not touching, and flip, andNot and get are built only from those
 * two, so every change keeps that rule. getSequences and toString show the ranges in start order.
 */
package cx.ath.troja.nja;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A set of bits stored as half-open ranges [start, end).
 * Ranges that touch or overlap are always merged.
 */
public class Bits implements Serializable
{
    public static class Sequence implements Comparable<Sequence>
    {
        private final long from;
        private final long to;

        public Sequence(long from, long to)
        {
            this.from = from;
            this.to = to;
        }

        public boolean within(long position)
        {
            return from <= position && position < to;
        }

        public int compareTo(Sequence other)
        {
            return Long.compare(from, other.from);
        }

        public boolean equals(Object o)
        {
            return o instanceof Sequence && ((Sequence) o).from == from && ((Sequence) o).to == to;
        }

        public int hashCode()
        {
            return Long.hashCode(from) * 31 + Long.hashCode(to);
        }

        public String toString()
        {
            return "[" + from + ", " + to + ")";
        }
    }

    /**
     * Start -> end of each range.
     */
    private TreeMap<Long, Long> ranges = new TreeMap<Long, Long>();

    /**
     * Start/end pairs; no arguments gives an empty set.
     */
    public Bits(long... bounds)
    {
        for (int i = 0; i < bounds.length; i += 2) {
            set(bounds[i], bounds[i + 1]);
        }
    }

    public Bits(Bits other)
    {
        ranges.putAll(other.ranges);
    }

    /**
     * At Long.MAX_VALUE the end wraps to Long.MIN_VALUE, so the range counts as empty and nothing
     * is set; clear(long) behaves the same.
     */
    public void set(long position)
    {
        set(position, position + 1);
    }

    public void set(long from, long to)
    {
        if (from >= to) {
            return;
        }
        // A range that starts at or before from and reaches it, even just touching, is widened:
        // with {0→5}, set(5, 8) starts from 0.
        Map.Entry<Long, Long> e = ranges.floorEntry(from);
        if (e != null && e.getValue() >= from) {
            from = e.getKey();
            to = Math.max(to, e.getValue());
        }
        // Absorbs every range starting within [from, to], including the one found above, whose key
        // now equals from; {0→5, 8→10} with set(5, 8) ends as {0→10}.
        while ((e = ranges.ceilingEntry(from)) != null && e.getKey() <= to) {
            to = Math.max(to, e.getValue());
            ranges.remove(e.getKey());
        }
        ranges.put(from, to);
    }

    public void clear(long position)
    {
        clear(position, position + 1);
    }

    public void clear(long from, long to)
    {
        if (from >= to) {
            return;
        }
        // A range starting before from that runs past it is cut at from, and its part beyond to is
        // kept: {0→10} with clear(3, 5) gives {0→3, 5→10}.
        Map.Entry<Long, Long> e = ranges.lowerEntry(from);
        if (e != null && e.getValue() > from) {
            ranges.put(e.getKey(), from);
            if (e.getValue() > to) {
                ranges.put(to, e.getValue());
            }
        }
        // The strict bound stops at a range starting exactly at to, such as the piece just put
        // back above.
        while ((e = ranges.ceilingEntry(from)) != null && e.getKey() < to) {
            ranges.remove(e.getKey());
            if (e.getValue() > to) {
                ranges.put(to, e.getValue());
            }
        }
    }

    /**
     * Complements [0, Long.MAX_VALUE).
     */
    public void flip()
    {
        flip(0, Long.MAX_VALUE);
    }

    public void flip(long from, long to)
    {
        // Copies the set bits before set overwrites them: {2→4} with flip(0, 6) becomes {0→6},
        // then {0→2, 4→6}.
        Bits old = get(from, to);
        set(from, to);
        andNot(old);
    }

    public void andNot(Bits other)
    {
        for (Map.Entry<Long, Long> e : other.ranges.entrySet()) {
            clear(e.getKey(), e.getValue());
        }
    }

    /**
     * The set bits in [from, to), at their own positions.
     */
    public Bits get(long from, long to)
    {
        Bits result = new Bits(this);
        result.clear(Long.MIN_VALUE, from);
        result.clear(to, Long.MAX_VALUE);
        return result;
    }

    public List<Sequence> getSequences()
    {
        List<Sequence> result = new ArrayList<Sequence>();
        for (Map.Entry<Long, Long> e : ranges.entrySet()) {
            result.add(new Sequence(e.getKey(), e.getValue()));
        }
        return result;
    }

    /**
     * One past the highest set bit, as BitSet.length().
     */
    public long logicalSize()
    {
        // Ranges are disjoint, so the one with the highest start also has the highest end: {0→3,
        // 7→9} gives 9.
        return ranges.isEmpty() ? 0 : ranges.lastEntry().getValue();
    }

    public String toString()
    {
        return getSequences().toString();
    }
}
