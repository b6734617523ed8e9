package ad;

/**
 * Shared counter; callers are expected to hold lock while changing count.
 */
public final class CounterHolder {
    /**
     * The Lock.
     */
    public static final Object lock = new Object();
    /**
     * The Count.
     */
    public static int count = 0;
}
