/*
 * Checks the circular interval tests of Identifier on the three values 10, 100 and 1000. Each of
 * the eight helpers calls one between variant as b.betweenX(a, c), asking whether b lies between a
 * and c. It prints a dot when the answer matches the expectation and throws a RuntimeException
 * naming all three values when it does not. testOrder puts every variant through the same triples,
 * so the four blocks differ only in the two cases where b equals a bound.
 */
package cx.ath.troja.nja.test;

import cx.ath.troja.nja.Identifier;

import java.math.BigInteger;

public class TestIdentifier extends TestAll {

    /**
     * Passes when b is above a, excluding a, and up to c, including c; the tests below confirm
     * which bound each prefix covers.
     */
    public static void assertOrderGT_LTE(Identifier a, Identifier b, Identifier c) {
        if (b.betweenGT_LTE(a, c)) {
            System.out.print(".");
        } else {
            throw new RuntimeException("" + b.getValue() + " is not betweenGT_LTE " + a.getValue()
                    + " and " + c.getValue() + "!");
        }
    }

    public static void assertNonOrderGT_LTE(Identifier a, Identifier b, Identifier c) {
        if (b.betweenGT_LTE(a, c)) {
            throw new RuntimeException("" + b.getValue() + " is betweenGT_LTE " + a.getValue()
                    + " and " + c.getValue() + "!");
        } else {
            System.out.print(".");
        }
    }

    public static void assertOrderGT_LT(Identifier a, Identifier b, Identifier c) {
        if (b.betweenGT_LT(a, c)) {
            System.out.print(".");
        } else {
            throw new RuntimeException("" + b.getValue() + " is not betweenGT_LT " + a.getValue()
                    + " and " + c.getValue() + "!");
        }
    }

    public static void assertNonOrderGT_LT(Identifier a, Identifier b, Identifier c) {
        if (b.betweenGT_LT(a, c)) {
            throw new RuntimeException("" + b.getValue() + " is betweenGT_LT " + a.getValue()
                    + " and " + c.getValue() + "!");
        } else {
            System.out.print(".");
        }
    }

    public static void assertOrderGTE_LT(Identifier a, Identifier b, Identifier c) {
        if (b.betweenGTE_LT(a, c)) {
            System.out.print(".");
        } else {
            throw new RuntimeException("" + b.getValue() + " is not betweenGTE_LT "
                    + a.getValue() + " and " + c.getValue() + "!");
        }
    }

    public static void assertNonOrderGTE_LT(Identifier a, Identifier b, Identifier c) {
        if (b.betweenGTE_LT(a, c)) {
            throw new RuntimeException("" + b.getValue() + " is betweenGTE_LT " + a.getValue()
                    + " and " + c.getValue() + "!");
        } else {
            System.out.print(".");
        }
    }

    public static void assertOrderGTE_LTE(Identifier a, Identifier b, Identifier c) {
        if (b.betweenGTE_LTE(a, c)) {
            System.out.print(".");
        } else {
            throw new RuntimeException("" + b.getValue() + " is not betweenGTE_LTE "
                    + a.getValue() + " and " + c.getValue() + "!");
        }
    }

    public static void assertNonOrderGTE_LTE(Identifier a, Identifier b, Identifier c) {
        if (b.betweenGTE_LTE(a, c)) {
            throw new RuntimeException("" + b.getValue() + " is betweenGTE_LTE "
                    + a.getValue() + " and " + c.getValue() + "!");
        } else {
            System.out.print(".");
        }
    }

    /**
     * The expected answers treat the values as a ring. When a is above c the interval wraps past
     * the top, so (100, 1000, 10) and (1000, 10, 100) count as in order, while reversed triples
     * such as (10, 1000, 100) do not.
     */
    public static void testOrder() {
        Identifier small = new Identifier(BigInteger.valueOf(10));
        Identifier medium = new Identifier(BigInteger.valueOf(100));
        Identifier large = new Identifier(BigInteger.valueOf(1000));

        System.out.print("Testing Identifier.between");

        assertOrderGT_LTE(small, medium, large);
        assertOrderGT_LTE(medium, large, small);
        assertOrderGT_LTE(large, small, medium);
        assertNonOrderGT_LTE(small, large, medium);
        assertNonOrderGT_LTE(medium, small, large);
        assertNonOrderGT_LTE(large, medium, small);
        // Here b equals the upper bound c. An LTE variant counts it as inside and an LT variant
        // counts it as outside, as the matching call in the next block shows.
        assertOrderGT_LTE(small, medium, medium);
        // Here b equals the lower bound a, which GT excludes; the GTE blocks below expect the
        // opposite.
        assertNonOrderGT_LTE(small, small, medium);

        assertOrderGT_LT(small, medium, large);
        assertOrderGT_LT(medium, large, small);
        assertOrderGT_LT(large, small, medium);
        assertNonOrderGT_LT(small, large, medium);
        assertNonOrderGT_LT(medium, small, large);
        assertNonOrderGT_LT(large, medium, small);
        // With both bounds exclusive, 100 between 10 and 100 fails because it hits the upper
        // bound.
        assertNonOrderGT_LT(small, medium, medium);
        assertNonOrderGT_LT(small, small, medium);

        assertOrderGTE_LT(small, medium, large);
        assertOrderGTE_LT(medium, large, small);
        assertOrderGTE_LT(large, small, medium);
        assertNonOrderGTE_LT(small, large, medium);
        assertNonOrderGTE_LT(medium, small, large);
        assertNonOrderGTE_LT(large, medium, small);
        assertNonOrderGTE_LT(small, medium, medium);
        // GTE includes the lower bound, so 10 between 10 and 100 passes here, while the GT blocks
        // reject it.
        assertOrderGTE_LT(small, small, medium);

        assertOrderGTE_LTE(small, medium, large);
        assertOrderGTE_LTE(medium, large, small);
        assertOrderGTE_LTE(large, small, medium);
        assertNonOrderGTE_LTE(small, large, medium);
        assertNonOrderGTE_LTE(medium, small, large);
        assertNonOrderGTE_LTE(large, medium, small);
        assertOrderGTE_LTE(small, medium, medium);
        // Both bounds are inclusive, so both edge cases pass.
        assertOrderGTE_LTE(small, small, medium);

        System.out.println("done!");
    }

    /**
     * Runs only testOrder, which prints one dot per passed check and then "done!".
     */
    public static void main(String[] arguments) {
        testOrder();
    }
}
