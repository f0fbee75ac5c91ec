/*
 * Checks that get, called on another thread before set, waits for the value and returns it, and
 * returns the same value on a second call.
 */
package cx.ath.troja.nja.test;

import cx.ath.troja.nja.FutureValue;

public class TestFutureValue extends TestAll
{
    public static void main(String[] arguments) throws Exception
    {
        print("Testing FutureValue");

        final FutureValue<String> future = new FutureValue<String>();
        final String[] got = new String[2];
        // The getter is a daemon so that, if get never returns, the test fails instead of hanging.
        Thread getter = new Thread()
        {
            public void run()
            {
                got[0] = future.get();
                got[1] = future.get();
            }
        };
        getter.setDaemon(true);
        getter.start();
        // The pause gives the getter time to reach get before set, so the waiting path is most
        // likely what gets tested.
        Thread.sleep(100);
        future.set("value");
        // The join is bounded; if get never returns, the checks below see null.
        getter.join(10000);

        if (!"value".equals(got[0])) {
            throw new RuntimeException("get did not return the value set");
        }
        dot();

        if (!"value".equals(got[1])) {
            throw new RuntimeException("get did not return the value again");
        }
        dot();

        println("done!");
    }
}
