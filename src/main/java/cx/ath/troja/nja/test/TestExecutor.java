/*
 * Runs 20 short tasks on an Executor built with 3 and checks that all finish within ten seconds,
 * that none runs on the calling thread, and that at most three distinct threads ran them.
 */
package cx.ath.troja.nja.test;

import cx.ath.troja.nja.Executor;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class TestExecutor extends TestAll
{
    public static void main(String[] arguments) throws Exception
    {
        print("Testing Executor");

        Executor executor = new Executor(3);
        // Synchronized because workers add to it concurrently; being a set, it counts each thread
        // once.
        final Set<Thread> used = Collections.synchronizedSet(new HashSet<Thread>());
        final CountDownLatch done = new CountDownLatch(20);
        for (int i = 0; i < 20; i++) {
            // Each task sleeps a little so that a pool with more threads would start more.
            executor.execute(new Runnable()
            {
                public void run()
                {
                    used.add(Thread.currentThread());
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                    }
                    // Counted down even after an interruption, so an interrupted task cannot make
                    // the await time out.
                    done.countDown();
                }
            });
        }

        // await returns false on timeout, so a lost task fails the test instead of blocking it.
        if (!done.await(10, TimeUnit.SECONDS)) {
            throw new RuntimeException("not all tasks ran");
        }
        dot();

        if (used.contains(Thread.currentThread())) {
            throw new RuntimeException("a task ran on the caller's thread");
        }
        dot();

        if (used.size() > 3) {
            throw new RuntimeException("tasks ran on " + used.size() + " threads, not at most 3");
        }
        dot();

        println("done!");
    }
}
