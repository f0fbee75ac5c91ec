package cx.ath.troja.nja;

import java.util.ArrayList;
import java.util.List;

/**
 * A value that may be set later, by another thread.
 */
public class FutureValue<T>
{
    /**
     * value, isSet and continuations are guarded by this.
     */
    private T value;
    private boolean isSet = false;
    private List<Continuation<T>> continuations = new ArrayList<Continuation<T>>();

    /**
     * Stores the value, wakes every waiting get and resumes every added continuation.
     */
    public void set(T t)
    {
        List<Continuation<T>> waiting;
        synchronized (this) {
            value = t;
            isSet = true;
            notifyAll();
            // The list is swapped under the lock, so each continuation is resumed once. Ones added
            // afterwards are resumed directly.
            waiting = continuations;
            continuations = new ArrayList<Continuation<T>>();
        }
        // Resumed outside the lock, so a continuation can not block other callers.
        for (Continuation<T> continuation : waiting) {
            continuation.resume(t);
        }
    }

    /**
     * Waits until a value is set and returns it.
     */
    public synchronized T get()
    {
        try {
            // The loop guards against spurious wakeups.
            while (!isSet) {
                wait();
            }
            return value;
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Resumes the continuation with the value at once if it is set, else when it is.
     */
    public void addContinuation(Continuation<T> continuation)
    {
        T t;
        synchronized (this) {
            // The check and the add happen under one lock, so a set between them cannot miss the
            // continuation.
            if (!isSet) {
                continuations.add(continuation);
                return;
            }
            t = value;
        }
        continuation.resume(t);
    }
}
