/*
 * Runs the test classes' main methods in a fixed order with the same arguments, after setting the
 * shared count from the first argument (1000 by default); a non-numeric first argument makes
 * parseInt throw before any test runs. Subclasses such as TestAtomicHashMap inherit the print
 * helpers, and System.exit(0) ends the JVM even if non-daemon threads are still running.
 */
package cx.ath.troja.nja.test;

public class TestAll
{
    static public int count;

	static public void dot()
	{
		System.out.print(".");
	}

	static public void print(String s)
	{
		System.out.print(s);
	}

	static public void println(String s)
	{
		System.out.println(s);
	}

	static public void main(String arguments[]) throws Exception
	{
		if (arguments.length > 0) {
			count = Integer.parseInt(arguments[0]);
		} else {
			count = 1000;
		}

		TestAtomicHashMap.main(arguments);

		TestFutureValue.main(arguments);
		TestBits.main(arguments);
		TestSerializedObjectHandler.main(arguments);
		TestIdentifier.main(arguments);
		TestContinuation.main(arguments);
		TestExecutor.main(arguments);
		TestDynamicClassLoader.main(arguments);
		TestSocketServer.main(arguments);
		TestReferenceSortedMap.main(arguments);
		TestReferenceMap.main(arguments);
		TestKompiler.main(arguments);
		TestProxist.main(arguments);
		System.exit(0);
	}
}
