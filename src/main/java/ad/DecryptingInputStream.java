package ad;

import java.io.IOException;
import java.io.InputStream;

/**
 * Part of the SDK's decryption of encoded resources, which is not rebuilt: reading fails, so an
 * encoded resource is not found. Plain resources never come here.
 */
public final class DecryptingInputStream extends InputStream {

    public DecryptingInputStream(InputStream raw, int version, byte[] header, byte[][] chunks) {
    }

    @Override
    public int read() throws IOException {
        throw new IOException("encoded resources are not supported");
    }
}
