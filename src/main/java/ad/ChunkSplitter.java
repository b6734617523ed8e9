package ad;

/**
 * Part of the SDK's decryption of encoded resources, which is not rebuilt: it yields no chunks.
 */
public final class ChunkSplitter {

    public static byte[][] split(int length) {
        return new byte[0][];
    }
}
