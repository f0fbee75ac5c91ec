package cx.ath.troja.nja;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs tasks on a fixed number of daemon threads.
 */
public class Executor implements java.util.concurrent.Executor
{
    private ExecutorService pool;

    /**
     * threads must be positive, since newFixedThreadPool throws IllegalArgumentException
     * otherwise.
     */
    public Executor(int threads)
    {
        // Daemon threads do not keep the JVM alive once the program is done.
        pool = Executors.newFixedThreadPool(threads, new ThreadFactory()
        {
            public Thread newThread(Runnable runnable)
            {
                Thread thread = new Thread(runnable);
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public void execute(Runnable runnable)
    {
        // Tasks beyond the thread count wait in the pool's queue.
        pool.execute(runnable);
    }
}
