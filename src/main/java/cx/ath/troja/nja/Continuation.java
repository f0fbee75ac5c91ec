package cx.ath.troja.nja;

/**
 * What to do with a value once it is there.
 */
public interface Continuation<T>
{
    /**
     * Can run on the thread that sets the value, or at once on the thread that adds it.
     */
    public void resume(T value);
}
