/*
 * Checks that FutureValue resumes a continuation both when it is added before the value is set and
 * when it is added after, by recording what each Recorder receives.
 */
package cx.ath.troja.nja.test;

import cx.ath.troja.nja.Continuation;
import cx.ath.troja.nja.FutureValue;

public class TestContinuation extends TestAll
{
    static class Recorder implements Continuation<String>
    {
        String value;

        public void resume(String v)
        {
            value = v;
        }
    }

    public static void main(String[] arguments)
    {
        print("Testing Continuation");

        FutureValue<String> future = new FutureValue<String>();
        Recorder before = new Recorder();
        Recorder after = new Recorder();
        future.addContinuation(before);
        future.set("value");
        // The value is already set, so this continuation must be resumed by the time of the check
        // below, with no wait in between.
        future.addContinuation(after);

        if (!"value".equals(before.value)) {
            throw new RuntimeException("continuation added before set was not resumed");
        }
        dot();

        if (!"value".equals(after.value)) {
            throw new RuntimeException("continuation added after set was not resumed");
        }
        dot();

        println("done!");
    }
}
