package ad;

/**
 * The cipher tables IntUtils reads. Their values are hidden in the SDK and are not filled in.
 */
public final class SBoxTable {
    public static SBoxTable instance = new SBoxTable();
    public final int[][] sBoxes = new int[4][256];
}
