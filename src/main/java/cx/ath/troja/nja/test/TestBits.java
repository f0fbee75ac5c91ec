/*
 * Exercises the Bits range set by building values through set, clear, get, andNot and flip, then
 * comparing each result with a Bits built directly from the expected runs. The expected values
 * treat each constructor argument pair as a start and an exclusive end of a run of set bits, so
 * set(5) equals Bits(5, 6). assertBits is the single comparison point and throws on the first
 * mismatch, which ends the whole run from main. Most cases start from a fresh Bits, but some chain
 * several steps on one object, such as the second set(20) in testSet and the steps in testAndNot
 * and testFlip. main runs the six groups in a fixed order.
 */
package cx.ath.troja.nja.test;

import cx.ath.troja.nja.Bits;

public class TestBits extends TestAll {

	/**
	 * Throws a RuntimeException naming both values on the first mismatch among logical size,
	 * sequence list and string form. It calls dot() only when all three agree, so each call stands
	 * for one passed case.
	 */
	public static void assertBits(Bits toTest, Bits correct) {
		if(toTest.logicalSize() != correct.logicalSize())
			throw new RuntimeException("" + toTest + " is not equal to " + correct);
		if(!toTest.getSequences().equals(correct.getSequences()))
			throw new RuntimeException("" + toTest + " is not equal to " + correct);
		// The string form is compared last, so a difference here is reported only when size and
		// sequences already match.
		if(!toTest.toString().equals(correct.toString()))
			throw new RuntimeException("" + toTest + " is not equal to " + correct);
		dot();
	}

	/**
	 * Cases place a new range before, touching, overlapping, covering, inside or after the runs
	 * [5,11) and [20,26), and expect any runs that overlap or touch to merge.
	 */
	public static void testSet() {
		System.out.print("Testing Bits#set");
		// The constructor with three pairs must give back exactly those three runs, unmerged,
		// since none of them touch.
		Bits bits = new Bits(2, 3, 10, 16, 20, 26);
		assertBits(bits, new Bits(2, 3, 10, 16, 20, 26));
		bits = new Bits();
		bits.set(5);
		// With one argument, set marks a single position, so set(5) must equal the run [5,6).
		assertBits(bits, new Bits(5, 6));
		bits = new Bits();
		bits.set(5, 11);
		assertBits(bits, new Bits(5, 11));
		// A single bit well past the existing run becomes a second run: [5,11) plus 20 gives
		// [5,11),[20,21).
		bits.set(20);
		assertBits(bits, new Bits(5, 11, 20, 21));
		bits = new Bits();
		bits.set(5, 11);
		bits.set(20, 26);
		assertBits(bits, new Bits(5, 11, 20, 26));
		bits = new Bits();
		bits.set(5, 11);
		bits.set(20, 26);
		bits.set(2);
		assertBits(bits, new Bits(2, 3, 5, 11, 20, 26));
		bits = new Bits();
		bits.set(6, 11);
		bits.set(20, 26);
		// [2,6) ends exactly where [6,11) starts, so the two must merge into one run [2,11) rather
		// than stay as touching runs.
		bits.set(2, 6);
		assertBits(bits, new Bits(2, 11, 20, 26));
		bits = new Bits();
		bits.set(5, 11);
		bits.set(20, 26);
		// [2,6) overlaps [5,11) by one position, which again collapses to [2,11).
		bits.set(2, 6);
		assertBits(bits, new Bits(2, 11, 20, 26));
		bits = new Bits();
		bits.set(5, 10);
		bits.set(20, 26);
		bits.set(2, 11);
		assertBits(bits, new Bits(2, 11, 20, 26));
		bits = new Bits();
		bits.set(5, 7);
		bits.set(20, 26);
		bits.set(2, 11);
		assertBits(bits, new Bits(2, 11, 20, 26));
		bits = new Bits();
		bits.set(5, 11);
		bits.set(20, 26);
		// [2,20) swallows [5,11) and ends at 20, the start of [20,26), so all three join into
		// [2,26).
		bits.set(2, 20);
		assertBits(bits, new Bits(2, 26));
		bits = new Bits();
		bits.set(5, 11);
		bits.set(20, 26);
		bits.set(2, 22);
		assertBits(bits, new Bits(2, 26));
		bits = new Bits();
		bits.set(5, 11);
		bits.set(20, 25);
		bits.set(2, 26);
		assertBits(bits, new Bits(2, 26));
		bits = new Bits();
		bits.set(5, 11);
		bits.set(20, 22);
		bits.set(2, 26);
		assertBits(bits, new Bits(2, 26));
		bits = new Bits();
		bits.set(6, 11);
		bits.set(20, 26);
		// [5,6) touches [6,11) from the left and moves its start down to 5.
		bits.set(5, 6);
		assertBits(bits, new Bits(5, 11, 20, 26));
		bits = new Bits();
		bits.set(6, 11);
		bits.set(20, 26);
		bits.set(5, 8);
		assertBits(bits, new Bits(5, 11, 20, 26));
		bits = new Bits();
		bits.set(6, 10);
		bits.set(20, 26);
		bits.set(5, 11);
		assertBits(bits, new Bits(5, 11, 20, 26));
		bits = new Bits();
		bits.set(6, 11);
		bits.set(20, 26);
		bits.set(5, 13);
		assertBits(bits, new Bits(5, 13, 20, 26));
		bits = new Bits();
		bits.set(6, 11);
		bits.set(21, 26);
		// [5,21) covers [6,11) and ends at 21, the start of [21,26), so everything becomes [5,26).
		bits.set(5, 21);
		assertBits(bits, new Bits(5, 26));
		bits = new Bits();
		bits.set(6, 11);
		bits.set(20, 26);
		bits.set(5, 23);
		assertBits(bits, new Bits(5, 26));
		bits = new Bits();
		bits.set(6, 11);
		bits.set(20, 25);
		bits.set(5, 26);
		assertBits(bits, new Bits(5, 26));
		bits = new Bits();
		bits.set(6, 11);
		bits.set(20, 23);
		bits.set(5, 26);
		assertBits(bits, new Bits(5, 26));
		bits = new Bits();
		bits.set(5, 11);
		bits.set(20, 26);
		// [6,7) lies inside [5,11), so nothing changes.
		bits.set(6, 7);
		assertBits(bits, new Bits(5, 11, 20, 26));
		bits = new Bits();
		bits.set(5, 10);
		bits.set(20, 26);
		bits.set(6, 11);
		assertBits(bits, new Bits(5, 11, 20, 26));
		bits = new Bits();
		bits.set(5, 7);
		bits.set(20, 26);
		bits.set(6, 11);
		assertBits(bits, new Bits(5, 11, 20, 26));
		bits = new Bits();
		bits.set(5, 11);
		bits.set(20, 26);
		bits.set(6, 20);
		assertBits(bits, new Bits(5, 26));
		bits = new Bits();
		bits.set(5, 11);
		bits.set(20, 26);
		bits.set(6, 22);
		assertBits(bits, new Bits(5, 26));
		bits = new Bits();
		bits.set(5, 11);
		bits.set(20, 25);
		bits.set(6, 26);
		assertBits(bits, new Bits(5, 26));
		bits = new Bits();
		bits.set(5, 11);
		bits.set(20, 23);
		bits.set(6, 26);
		assertBits(bits, new Bits(5, 26));
		bits = new Bits();
		bits.set(5, 10);
		bits.set(20, 26);
		// [10,11) touches the exclusive end of [5,10) and grows it to [5,11).
		bits.set(10, 11);
		assertBits(bits, new Bits(5, 11, 20, 26));
		bits = new Bits();
		bits.set(5, 10);
		bits.set(20, 26);
		bits.set(10, 13);
		assertBits(bits, new Bits(5, 13, 20, 26));
		bits = new Bits();
		bits.set(5, 10);
		bits.set(21, 26);
		bits.set(10, 21);
		assertBits(bits, new Bits(5, 26));
		bits = new Bits();
		bits.set(5, 10);
		bits.set(20, 26);
		bits.set(10, 23);
		assertBits(bits, new Bits(5, 26));
		bits = new Bits();
		bits.set(5, 10);
		bits.set(20, 25);
		bits.set(10, 26);
		assertBits(bits, new Bits(5, 26));
		bits = new Bits();
		bits.set(5, 10);
		bits.set(20, 23);
		bits.set(10, 26);
		assertBits(bits, new Bits(5, 26));
		bits = new Bits();
		bits.set(5, 11);
		bits.set(20, 26);
		// [13,14) touches neither neighbour, so it stays a separate third run.
		bits.set(13, 14);
		assertBits(bits, new Bits(5, 11, 13, 14, 20, 26));
		bits = new Bits();
		bits.set(5, 11);
		bits.set(20, 26);
		bits.set(13, 21);
		assertBits(bits, new Bits(5, 11, 13, 26));
		bits = new Bits();
		bits.set(5, 11);
		bits.set(20, 26);
		bits.set(13, 23);
		assertBits(bits, new Bits(5, 11, 13, 26));
		bits = new Bits();
		bits.set(5, 11);
		bits.set(20, 26);
		// [13,27) covers [20,26) and goes one past it, giving [13,27) while [5,11) is untouched.
		bits.set(13, 27);
		assertBits(bits, new Bits(5, 11, 13, 27));
		bits = new Bits();
		bits.set(5, 11);
		bits.set(20, 26);
		// [19,20) ends at 20, so it extends the second run's start down to 19.
		bits.set(19, 20);
		assertBits(bits, new Bits(5, 11, 19, 26));
		bits = new Bits();
		bits.set(5, 11);
		bits.set(20, 26);
		bits.set(19, 23);
		assertBits(bits, new Bits(5, 11, 19, 26));
		bits = new Bits();
		bits.set(5, 11);
		bits.set(20, 26);
		bits.set(19, 27);
		assertBits(bits, new Bits(5, 11, 19, 27));
		bits = new Bits();
		bits.set(5, 11);
		bits.set(20, 26);
		bits.set(19, 29);
		assertBits(bits, new Bits(5, 11, 19, 29));
		bits = new Bits();
		bits.set(5, 11);
		bits.set(20, 26);
		// [23,24) is already inside [20,26), so nothing changes.
		bits.set(23, 24);
		assertBits(bits, new Bits(5, 11, 20, 26));
		bits = new Bits();
		bits.set(5, 11);
		bits.set(20, 26);
		bits.set(23, 27);
		assertBits(bits, new Bits(5, 11, 20, 27));
		bits = new Bits();
		bits.set(5, 11);
		bits.set(20, 26);
		bits.set(23, 30);
		assertBits(bits, new Bits(5, 11, 20, 30));
		bits = new Bits();
		bits.set(5, 11);
		bits.set(20, 26);
		// [26,27) starts at the exclusive end 26 of [20,26), so it extends that run to 27.
		bits.set(26, 27);
		assertBits(bits, new Bits(5, 11, 20, 27));
		bits = new Bits();
		bits.set(5, 11);
		bits.set(20, 26);
		bits.set(26, 30);
		assertBits(bits, new Bits(5, 11, 20, 30));
		System.out.println("done!");
	}

	/**
	 * Each case clears one range from a fresh [5,11),[20,26) and checks which runs get trimmed,
	 * split or removed.
	 */
	public static void testClear() {
		System.out.print("Testing Bits#clear");
		Bits bits = new Bits(5, 11, 20, 26);
		// Position 3 is outside both runs, so nothing changes.
		bits.clear(3);
		assertBits(bits, new Bits(5, 11, 20, 26));
		bits = new Bits(5, 11, 20, 26);
		// The cleared range ends at 5 exclusive, so it stops just before the first set bit and
		// leaves it.
		bits.clear(3, 5);
		assertBits(bits, new Bits(5, 11, 20, 26));
		bits = new Bits(5, 11, 20, 26);
		// Clearing [3,7) removes the head of the first run, leaving [7,11).
		bits.clear(3, 7);
		assertBits(bits, new Bits(7, 11, 20, 26));
		bits = new Bits(5, 11, 20, 26);
		bits.clear(3, 11);
		assertBits(bits, new Bits(20, 26));
		bits = new Bits(5, 11, 20, 26);
		bits.clear(3, 20);
		assertBits(bits, new Bits(20, 26));
		bits = new Bits(5, 11, 20, 26);
		bits.clear(3, 24);
		assertBits(bits, new Bits(24, 26));
		bits = new Bits(5, 11, 20, 26);
		// [3,29) covers both runs completely, so the result must equal an empty Bits.
		bits.clear(3, 29);
		assertBits(bits, new Bits());
		bits = new Bits(5, 11, 20, 26);
		// Clearing from the middle of a run splits it: [5,11) minus [7,8) leaves [5,7) and [8,11).
		bits.clear(7, 8);
		assertBits(bits, new Bits(5, 7, 8, 11, 20, 26));
		bits = new Bits(5, 11, 20, 26);
		bits.clear(7, 12);
		assertBits(bits, new Bits(5, 7, 20, 26));
		bits = new Bits(5, 11, 20, 26);
		bits.clear(7, 14);
		assertBits(bits, new Bits(5, 7, 20, 26));
		bits = new Bits(5, 11, 20, 26);
		bits.clear(7, 20);
		assertBits(bits, new Bits(5, 7, 20, 26));
		bits = new Bits(5, 11, 20, 26);
		// [7,21) trims the tail of the first run and only position 20 of the second.
		bits.clear(7, 21);
		assertBits(bits, new Bits(5, 7, 21, 26));
		bits = new Bits(5, 11, 20, 26);
		bits.clear(7, 24);
		assertBits(bits, new Bits(5, 7, 24, 26));
		bits = new Bits(5, 11, 20, 26);
		bits.clear(7, 26);
		assertBits(bits, new Bits(5, 7));
		bits = new Bits(5, 11, 20, 26);
		bits.clear(7, 30);
		assertBits(bits, new Bits(5, 7));
		bits = new Bits(5, 11, 20, 26);
		// Clearing starts at 11, the exclusive end of the first run, so that run keeps all its
		// bits.
		bits.clear(11, 14);
		assertBits(bits, new Bits(5, 11, 20, 26));
		bits = new Bits(5, 11, 20, 26);
		bits.clear(11, 20);
		assertBits(bits, new Bits(5, 11, 20, 26));
		bits = new Bits(5, 11, 20, 26);
		bits.clear(11, 24);
		assertBits(bits, new Bits(5, 11, 24, 26));
		bits = new Bits(5, 11, 20, 26);
		bits.clear(11, 26);
		assertBits(bits, new Bits(5, 11));
		bits = new Bits(5, 11, 20, 26);
		bits.clear(11, 30);
		assertBits(bits, new Bits(5, 11));
		bits = new Bits(5, 11, 20, 26);
		bits.clear(14, 15);
		assertBits(bits, new Bits(5, 11, 20, 26));
		bits = new Bits(5, 11, 20, 26);
		bits.clear(14, 20);
		assertBits(bits, new Bits(5, 11, 20, 26));
		bits = new Bits(5, 11, 20, 26);
		bits.clear(14, 24);
		assertBits(bits, new Bits(5, 11, 24, 26));
		bits = new Bits(5, 11, 20, 26);
		bits.clear(14, 26);
		assertBits(bits, new Bits(5, 11));
		bits = new Bits(5, 11, 20, 26);
		bits.clear(14, 30);
		assertBits(bits, new Bits(5, 11));
		bits = new Bits(5, 11, 20, 26);
		bits.clear(20, 21);
		assertBits(bits, new Bits(5, 11, 21, 26));
		bits = new Bits(5, 11, 20, 26);
		bits.clear(20, 24);
		assertBits(bits, new Bits(5, 11, 24, 26));
		bits = new Bits(5, 11, 20, 26);
		bits.clear(20, 26);
		assertBits(bits, new Bits(5, 11));
		bits = new Bits(5, 11, 20, 26);
		bits.clear(20, 30);
		assertBits(bits, new Bits(5, 11));
		bits = new Bits(5, 11, 20, 26);
		// Splitting the second run: [20,26) minus [22,23) leaves [20,22) and [23,26).
		bits.clear(22, 23);
		assertBits(bits, new Bits(5, 11, 20, 22, 23, 26));
		bits = new Bits(5, 11, 20, 26);
		bits.clear(22, 26);
		assertBits(bits, new Bits(5, 11, 20, 22));
		bits = new Bits(5, 11, 20, 26);
		bits.clear(22, 30);
		assertBits(bits, new Bits(5, 11, 20, 22));
		System.out.println("done!");
	}

	/**
	 * Checks that a Sequence is half-open.
	 */
	public static void testSequences() {
		System.out.print("Testing Sequences");
		// Sequence(100, 200) covers 100 through 199, so 199 is within it and 200 is not.
		Bits.Sequence s = new Bits.Sequence(100, 200);
		// These are Java assert statements, so they are evaluated only when the JVM runs with
		// assertions enabled, while dot() is called either way.
		assert s.within(100);
		dot();
		assert s.within(150);
		dot();
		assert s.within(199);
		dot();
		assert !s.within(50);
		dot();
		assert !s.within(99);
		dot();
		assert !s.within(200);
		dot();
		assert !s.within(250);
		dot();
		System.out.println("done!");
	}

	/**
	 * get must return a Bits holding only the parts of the runs inside [from,to). The expected
	 * values keep the original positions, e.g. get(8, 9) gives Bits(8, 9), rather than shifting
	 * them down to zero.
	 */
	public static void testGet() {
		System.out.print("Testing Bits#get");
		Bits bits = new Bits(5, 11, 20, 26);
		// [3,4) and [3,5) both end at or before 5, so they hold no set bit and the result is
		// empty.
		assertBits(bits.get(3, 4), new Bits());
		bits = new Bits(5, 11, 20, 26);
		assertBits(bits.get(3, 5), new Bits());
		bits = new Bits(5, 11, 20, 26);
		assertBits(bits.get(3, 7), new Bits(5, 7));
		bits = new Bits(5, 11, 20, 26);
		assertBits(bits.get(3, 11), new Bits(5, 11));
		bits = new Bits(5, 11, 20, 26);
		assertBits(bits.get(3, 12), new Bits(5, 11));
		bits = new Bits(5, 11, 20, 26);
		assertBits(bits.get(3, 15), new Bits(5, 11));
		bits = new Bits(5, 11, 20, 26);
		assertBits(bits.get(3, 20), new Bits(5, 11));
		bits = new Bits(5, 11, 20, 26);
		assertBits(bits.get(3, 21), new Bits(5, 11, 20, 21));
		bits = new Bits(5, 11, 20, 26);
		// [3,24) keeps the whole first run and cuts the second one at 24.
		assertBits(bits.get(3, 24), new Bits(5, 11, 20, 24));
		bits = new Bits(5, 11, 20, 26);
		assertBits(bits.get(3, 26), new Bits(5, 11, 20, 26));
		bits = new Bits(5, 11, 20, 26);
		assertBits(bits.get(3, 30), new Bits(5, 11, 20, 26));
		bits = new Bits(5, 11, 20, 26);
		assertBits(bits.get(5, 6), new Bits(5, 6));
		bits = new Bits(5, 11, 20, 26);
		assertBits(bits.get(5, 8), new Bits(5, 8));
		bits = new Bits(5, 11, 20, 26);
		assertBits(bits.get(5, 11), new Bits(5, 11));
		bits = new Bits(5, 11, 20, 26);
		assertBits(bits.get(5, 12), new Bits(5, 11));
		bits = new Bits(5, 11, 20, 26);
		assertBits(bits.get(5, 14), new Bits(5, 11));
		bits = new Bits(5, 11, 20, 26);
		assertBits(bits.get(5, 20), new Bits(5, 11));
		bits = new Bits(5, 11, 20, 26);
		assertBits(bits.get(5, 21), new Bits(5, 11, 20, 21));
		bits = new Bits(5, 11, 20, 26);
		assertBits(bits.get(5, 24), new Bits(5, 11, 20, 24));
		bits = new Bits(5, 11, 20, 26);
		assertBits(bits.get(5, 26), new Bits(5, 11, 20, 26));
		bits = new Bits(5, 11, 20, 26);
		assertBits(bits.get(5, 30), new Bits(5, 11, 20, 26));
		bits = new Bits(5, 11, 20, 26);
		// A range wholly inside a run comes back as exactly that range.
		assertBits(bits.get(8, 9), new Bits(8, 9));
		bits = new Bits(5, 11, 20, 26);
		assertBits(bits.get(8, 11), new Bits(8, 11));
		bits = new Bits(5, 11, 20, 26);
		assertBits(bits.get(8, 12), new Bits(8, 11));
		bits = new Bits(5, 11, 20, 26);
		assertBits(bits.get(8, 15), new Bits(8, 11));
		bits = new Bits(5, 11, 20, 26);
		assertBits(bits.get(8, 20), new Bits(8, 11));
		bits = new Bits(5, 11, 20, 26);
		assertBits(bits.get(8, 24), new Bits(8, 11, 20, 24));
		bits = new Bits(5, 11, 20, 26);
		assertBits(bits.get(8, 26), new Bits(8, 11, 20, 26));
		bits = new Bits(5, 11, 20, 26);
		assertBits(bits.get(8, 30), new Bits(8, 11, 20, 26));
		bits = new Bits(5, 11, 20, 26);
		// Starting at 11, the exclusive end of the first run, picks up nothing from it.
		assertBits(bits.get(11, 12), new Bits());
		bits = new Bits(5, 11, 20, 26);
		assertBits(bits.get(11, 14), new Bits());
		bits = new Bits(5, 11, 20, 26);
		assertBits(bits.get(11, 20), new Bits());
		bits = new Bits(5, 11, 20, 26);
		assertBits(bits.get(11, 23), new Bits(20, 23));
		bits = new Bits(5, 11, 20, 26);
		assertBits(bits.get(11, 26), new Bits(20, 26));
		bits = new Bits(5, 11, 20, 26);
		assertBits(bits.get(11, 30), new Bits(20, 26));
		bits = new Bits(5, 11, 20, 26);
		assertBits(bits.get(14, 20), new Bits());
		bits = new Bits(5, 11, 20, 26);
		assertBits(bits.get(14, 21), new Bits(20, 21));
		bits = new Bits(5, 11, 20, 26);
		assertBits(bits.get(14, 24), new Bits(20, 24));
		bits = new Bits(5, 11, 20, 26);
		assertBits(bits.get(14, 26), new Bits(20, 26));
		bits = new Bits(5, 11, 20, 26);
		assertBits(bits.get(14, 30), new Bits(20, 26));
		bits = new Bits(5, 11, 20, 26);
		assertBits(bits.get(20, 21), new Bits(20, 21));
		bits = new Bits(5, 11, 20, 26);
		assertBits(bits.get(20, 24), new Bits(20, 24));
		bits = new Bits(5, 11, 20, 26);
		assertBits(bits.get(20, 26), new Bits(20, 26));
		bits = new Bits(5, 11, 20, 26);
		assertBits(bits.get(20, 30), new Bits(20, 26));
		bits = new Bits(5, 11, 20, 26);
		assertBits(bits.get(24, 25), new Bits(24, 25));
		bits = new Bits(5, 11, 20, 26);
		assertBits(bits.get(24, 26), new Bits(24, 26));
		bits = new Bits(5, 11, 20, 26);
		assertBits(bits.get(24, 30), new Bits(24, 26));
		bits = new Bits(5, 11, 20, 26);
		assertBits(bits.get(25, 27), new Bits(25, 26));
		bits = new Bits(5, 11, 20, 26);
		assertBits(bits.get(25, 30), new Bits(25, 26));
		bits = new Bits(5, 11, 20, 26);
		// 26 is the exclusive end of the last run, so [26,30) is empty.
		assertBits(bits.get(26, 30), new Bits());
		System.out.println("done!");
	}

	/**
	 * andNot clears every position that is set in the argument.
	 */
	public static void testAndNot() {
		System.out.print("Testing Bits#andNot");
		Bits b = new Bits(5, 11, 20, 26);
		// [5,11) lies inside [3,15) and is removed entirely; [20,26) minus [24,30) leaves [20,24).
		b.andNot(new Bits(3, 15, 24, 30));
		assertBits(b, new Bits(20, 24));
		b.set(40,50);
		// The same object is reused: after adding [40,50), removing [45,60) cuts that run to
		// [40,45) and leaves [20,24) alone.
		b.andNot(new Bits(45, 60));
		assertBits(b, new Bits(20, 24, 40, 45));
		System.out.println("done!");
	}

	public static void testFlip() {
		System.out.print("Testing Bits#flip");
		Bits b = new Bits(5, 11, 20, 26, 40, 41);
		// The later checks compare b2 against b, which needs b to stay as built while b2 is
		// flipped.
		Bits b2 = new Bits(b);
		b2.flip();
		// flip() with no range inverts everything from 0 up to Long.MAX_VALUE, so
		// [5,11),[20,26),[40,41) become [0,5),[11,20),[26,40),[41,Long.MAX_VALUE).
		assertBits(b2, new Bits(0, 5, 11, 20, 26, 40, 41, Long.MAX_VALUE));
		b2.flip();
		assertBits(b, b2);
		// Flipping the same range twice must restore the original, and [7,28) crosses the run
		// edges at 11, 20 and 26.
		b2.flip(7, 28);
		b2.flip(7, 28);
		assertBits(b, b2);
		// [0,8) starts at the lowest position and cuts into the first run.
		b2.flip(0, 8);
		b2.flip(0, 8);
		assertBits(b, b2);
		// [30,1000) crosses the one-bit run at 40 and reaches far beyond it.
		b2.flip(30, 1000);
		b2.flip(30, 1000);
		assertBits(b, b2);
		System.out.println("done!");
	}

	/**
	 * Each group throws on its first failure, so any groups after a failing one do not run.
	 */
	public static void main(String[] arguments) throws Exception {
		testFlip();
		testAndNot();
		testSequences();
		testSet();
		testClear();
		testGet();
	}

}
