package cx.ath.troja.nja;

public class TimeKeeper
{
    /**
     * Volatile because the selector thread writes it and other threads read it.
     */
    volatile long after = System.nanoTime();

    /**
     * System.nanoTime() as it was when the selector thread last finished a round of ready channels.
     */
    public long afterTimestamp()
    {
        return after;
    }
}
