package ad;

public final class IntUtils {
    public static final Object lock = new Object();
    /**
     * The Mode.
     */
    public static int mode;

    /**
     * Reverse array.
     *
     * @param array the array
     */
    public static void reverseArray(int[] array) {
        // Swaps in place; the middle element of an odd-length array stays where it is.
        for (int k = 0; k < array.length / 2; k++) {
            final int temp = array[k];
            array[k] = array[array.length - k - 1];
            array[array.length - k - 1] = temp;
        }
    }

    /**
     * Combines four table lookups, one for each byte of the value.
     *
     * @param i the value
     *
     * @return the combined result
     */
    public static int tableLookup(int i) {
        // Each byte of i indexes one table; i >>> 24 keeps the index in 0 to 255 even when i is
        // negative; the sums wrap on overflow.
        final SBoxTable table = SBoxTable.instance;
        return ((table.sBoxes[0][i >>> 24] + table.sBoxes[1][(i >>> 16) & 0xFF]) ^ table.sBoxes[2][(i >>> 8) & 0xFF])
                + table.sBoxes[3][i & 0xFF];
    }

    /**
     * The Counter.
     */
    public static int counter = 0;

    /**
     * The Index.
     */
    public static int index = 0;
}
