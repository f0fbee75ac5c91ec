/*
 * Holds a BigInteger as a point on a ring of 160-bit values; the four between methods differ only
 * in which endpoints they include and share one private check. random draws uniformly from 0 to
 * 2^160 − 1, and equals, hashCode and toString use the value alone.
 */
package cx.ath.troja.nja;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Random;

/**
 * A position on a ring of 2^160 values.
 * The between methods go from the first argument up to the second,
 * wrapping past the top to zero. When both are equal the way is the whole ring.
 */
public class Identifier implements Serializable
{
    public static final int BITS = 160;

    private static final Random random = new Random();

    private BigInteger value;

    public Identifier(BigInteger value)
    {
        this.value = value;
    }

    public static Identifier random()
    {
        return new Identifier(new BigInteger(BITS, random));
    }

    public BigInteger getValue()
    {
        return value;
    }

    public boolean betweenGT_LTE(Identifier from, Identifier to)
    {
        return between(from, to, false, true);
    }

    public boolean betweenGT_LT(Identifier from, Identifier to)
    {
        return between(from, to, false, false);
    }

    public boolean betweenGTE_LT(Identifier from, Identifier to)
    {
        return between(from, to, true, false);
    }

    public boolean betweenGTE_LTE(Identifier from, Identifier to)
    {
        return between(from, to, true, true);
    }

    private boolean between(Identifier from, Identifier to, boolean fromIncluded, boolean toIncluded)
    {
        // Endpoints are settled by the flags alone; when from equals to and this equals both,
        // either flag is enough.
        if (equals(from) || equals(to)) {
            return (equals(from) && fromIncluded) || (equals(to) && toIncluded);
        }
        boolean afterFrom = value.compareTo(from.value) > 0;
        boolean beforeTo = value.compareTo(to.value) < 0;
        // from below to is a plain interval. Otherwise the way wraps: with from 10 and to 3, 12 is
        // inside as it passes from, while 5 is not; when from equals to, any other value passes
        // one test, so the whole ring matches.
        if (from.value.compareTo(to.value) < 0) {
            return afterFrom && beforeTo;
        }
        return afterFrom || beforeTo;
    }

    public boolean equals(Object o)
    {
        return o instanceof Identifier && ((Identifier) o).value.equals(value);
    }

    public int hashCode()
    {
        return value.hashCode();
    }

    public String toString()
    {
        return value.toString(16);
    }
}
