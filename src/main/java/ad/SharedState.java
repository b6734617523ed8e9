/*
 * Holds a lock object and process-wide mutable char and int values as public static fields.
 */
package ad;

public final class SharedState {
    public static final Object lock = new Object();
    public static char initialChar;
    public static char separatorChar;
    public static int countValue;
    public static int heightValue;
    public static int indexValue;
    public static int widthValue;
    public static int offsetValue;
}
