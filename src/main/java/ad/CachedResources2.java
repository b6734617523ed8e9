/*
 * Serves XML resources for a Resources subclass, reading files through reflected platform methods
 * and decoding assets that begin with a four-byte signature. getXml resolves a resource id to a
 * file path. openXml looks that path up in a four-slot parser cache. On a miss,
 * openParserFromAssets opens the asset, checks the signature, reads all bytes and, when the
 * signature is present, passes them to decodeAsset before building a parser. The static
 * initializer must fill stringData before any decodeString call, because reflected names and error
 * texts are built from that table, and stateA and stateB are shared static counters that most
 * methods rewrite modulo 128.
 */
package ad;

import android.content.res.Resources;
import android.content.res.ResourcesImpl;
import android.content.res.XmlResourceParser;
import android.util.TypedValue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public final class CachedResources2 extends ResourcesBase {
    /**
     * Byte table filled by initStrings; decodeString builds text by walking it from an index
     * derived from its first argument.
     */
    public static byte[] stringData;
    public static int tableSize;
    /**
     * The first key.length bytes of each opened asset are compared with this array; a full match
     * marks the asset as one that decodeAsset must decode.
     */
    static byte[] key;
    private static int stateA = 1;
    private static int stateB;
    /**
     * The Lock Object.
     */
    private final Object lock = new Object();
    /**
     * These reflected members are looked up once in the static initializer; any lookup failure is
     * rethrown as RuntimeException, so the class fails to initialise instead of running without
     * them.
     */
    private static final Method loadValueMethod;
    private static final Method assetOpenMethod;
    private static final Constructor parserCtor;
    private static final Method getParserMethod;
    private static final Method closeParserMethod;
    /**
     * resourcePaths, cookies and parsers are parallel arrays indexed by cache slot; a slot is a
     * hit only when both its cookie and its path match.
     */
    private String[] resourcePaths;
    private int[] cookies;
    private Object[] parsers;
    /**
     * Last slot written; the next miss goes into (nextSlot + 1) mod 4, so slots are replaced round
     * robin.
     */
    private int nextSlot;
    /**
     * Typed value.
     */
    private TypedValue typedValue;
    /**
     * seedMask and seedByte are the bit set and XOR byte that decodeAsset applies to the header.
     */
    private long seedMask;
    private byte seedByte;

    static {
        tableSize = 0;
        // Must run before the decodeString calls below, which read stringData.
        initStrings();
        // Signature at the start of an encoded asset
        key = new byte[]{'J', -24, 16, -64};
        initState();
        int i;
        try {
            // Loading methods with reflection
            loadValueMethod = ResourcesImpl.class.getDeclaredMethod(decodeString(67, stringData[16], stringData[8]), new Class[]{Integer.TYPE, TypedValue.class, Boolean.TYPE});
            loadValueMethod.setAccessible(true);
            assetOpenMethod = Class.forName(decodeString(60, (byte) 29, (byte) 65))
                    .getDeclaredMethod(decodeString(5 + tableSize, stringData[25 + 63], stringData[8 + 49]), new Class[]{Integer.TYPE, String.class});
            Class xml = Class.forName(decodeString(136, (byte) 25, (byte) 65));
            // The reflected parser class is built from a byte array; getParserMethod yields a
            // parser from an instance and closeParserMethod releases an instance whose cache slot
            // is reused.
            parserCtor = xml.getDeclaredConstructor(
                    new Class[]{byte[].class});
            getParserMethod = xml.getDeclaredMethod(decodeString(-stringData[8 + 132], stringData[14], stringData[61]));
            closeParserMethod = xml.getDeclaredMethod(decodeString(stringData[18], stringData[75], (byte) (stringData[75] | 'A')));
            parserCtor.setAccessible(true);
        } catch (Exception e) {

            throw new RuntimeException(e);
        }
        i = stateA + 126 - 1;
        stateB = i % 128;
        int parity = i % 2;
    }

    /**
     * Instantiates a new Cached resources 2.
     *
     * @param resourcesImpl the wrapped resources implementation
     * @param resources     supplies the display metrics, configuration and display adjustments
     */
    CachedResources2(ResourcesImpl resourcesImpl, Resources resources) {
        // openParserFromAssets later opens files through getAssets(), which is this asset manager
        // taken from the wrapped implementation.
        super(resourcesImpl.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration(), resources.getDisplayAdjustments());

        seedByte = 38;

        seedMask = 421477033472L;

        this.resourcesImpl = resourcesImpl;

        // Cache capacity is fixed at four; openXml derives its loop bound and wrap-around from
        // these array lengths.
        parsers = new Object[4];
        cookies = new int[4];

        resourcePaths = new String[4];
        typedValue = new TypedValue();
    }

    /**
     * Gets xml.
     *
     * @param i        the res id
     * @param filename the name added to error messages
     *
     * @return the xml
     *
     * @throws Resources.NotFoundException the not found exception
     */
    @Override
    final XmlResourceParser getXml(int i, String filename) throws Resources.NotFoundException {
        TypedValue typedValue;
        // Holding lock keeps concurrent calls from overwriting each other's result in the single
        // reused typedValue.
        synchronized (lock) {
            typedValue = this.typedValue;
            if (typedValue == null) {
                typedValue = new TypedValue();
                this.typedValue = typedValue;
            }
            loadTypedValue(i, typedValue);
            // Only a string-typed value is a file path that openXml can open; any other type ends
            // in NotFoundException carrying the id and the type in hex.
            if (typedValue.type == TypedValue.TYPE_STRING) {
                return openXml(typedValue.string.toString(), i, typedValue.assetCookie, filename, typedValue.resourceId);
            } else
                throw new Resources.NotFoundException(new StringBuilder(decodeString(150, stringData[27], (byte) (1 + stringData[0]))).append(Integer.toHexString(i)).append(decodeString(158, stringData[14], stringData[18])).append(Integer.toHexString(typedValue.type)).append(decodeString(29, (byte) -stringData[34], stringData[18])).toString());

        }
    }

    /**
     * Load typed value.
     *
     * @param i          the res id
     * @param typedValue the typed value
     *
     * @throws Resources.NotFoundException the not found exception
     */
    private void loadTypedValue(int i, TypedValue typedValue) throws Resources.NotFoundException {
        int state = stateA;
        int next = (state ^ 65) + ((state & 65) << 1);
        stateB = next % 128;
        int parity = next % 2;
        try {
            // The reflected load runs on this object with the boolean argument true, and any
            // reflection failure surfaces as RuntimeException.
            loadValueMethod.invoke(this, new Object[]{i, typedValue, Boolean.TRUE});
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
        state = stateA;
        next = (state & 21) + (state | 21);
        stateB = next % 128;
        parity = next % 2;
    }

    /**
     * resourceId is used only for the zero check and the error text, while resV2 is passed on to
     * the decoder.
     */
    private XmlResourceParser openXml(String str, int resourceId, int assetCookie, String tag, int resV2) throws Resources.NotFoundException {
        // Id 0 never opens anything and falls straight through to the NotFoundException at the
        // end.
        if (resourceId != 0) {
            try {
                // Locking the parsers array makes the cache scan and the slot replacement one step
                // for concurrent callers.
                synchronized (parsers) {
                    int[] aCookies = cookies;
                    int count;
                    String[] resPaths = resourcePaths;
                    Object[] parsers = this.parsers;
                    int i = 0;

                    // Linear scan over every slot; the step expression adds one to i.
                    for (count = resPaths.length; i < count; i = ((i | 1) << 1) - (i ^ 1)) {

                        if (aCookies[i] == assetCookie) {
                            if (resPaths[i] != null && resPaths[i].equals(str)) {
                                // A hit returns a fresh parser obtained from the cached object,
                                // not the object itself.
                                return (XmlResourceParser) getParserMethod.invoke(parsers[i]);
                            }

                        }
                    }

                    Object parser = openParserFromAssets(resV2, assetCookie, str);
                    if (parser != null) {
                        int slot = nextSlot;
                        // The expression equals slot + 1, wrapped at count; for example, nextSlot
                        // 2 gives slot 3 and nextSlot 3 gives slot 0.
                        int target = (((slot | 1) << 1) - (slot ^ 1)) % count;
                        nextSlot = target;
                        if (parsers[target] != null) {
                            // The evicted object is closed before its slot is overwritten.
                            closeParserMethod.invoke(parsers[target]);
                        }
                        aCookies[target] = assetCookie;
                        resPaths[target] = str;
                        parsers[target] = parser;
                        return (XmlResourceParser) getParserMethod.invoke(parser);
                    }

                }
            } catch (Exception exception) {

                // Any failure while scanning, opening or decoding becomes a NotFoundException
                // naming the path, tag and hex id, with the original exception kept as cause.
                Resources.NotFoundException notfoundexception = new Resources.NotFoundException(new StringBuilder(decodeString(-stringData[136], stringData[75], stringData[22])).append(str).append(decodeString(109, stringData[27], stringData[18])).append(tag).append(decodeString(stringData[42], stringData[7], stringData[18])).append(Integer.toHexString(resourceId)).toString());
                notfoundexception.initCause(exception);
                throw notfoundexception;
            }
        }
        // Reached for id 0 or when no parser object was produced.
        throw new Resources.NotFoundException(new StringBuilder(decodeString(-stringData[136], stringData[75], stringData[22])).append(str).append(decodeString(109, stringData[27], stringData[18])).append(tag).append(decodeString(stringData[42], stringData[7], stringData[18])).append(Integer.toHexString(resourceId)).toString());
    }

    /**
     * Returns an object built by the reflected constructor from the asset's bytes, which are
     * decoded first when the asset starts with key; every failure is rethrown as RuntimeException.
     */
    private Object openParserFromAssets(int resourceId, int assetCookie, String filename) {
        int i = stateB;
        int tmp = ((i | 7) << 1) - (i ^ 7);
        stateA = tmp % 128;
        tmp = tmp % 2;

        try {
            InputStream inputStream;
            if (tmp == 0) {
                Object[] args = new Object[4];
                args[1] = assetCookie;
                args[1] = filename;
                inputStream = (InputStream) assetOpenMethod.invoke(getAssets(), args);
            } else {
                // Obtain an input stream for the given asset using reflection
                inputStream = (InputStream) assetOpenMethod.invoke(getAssets(), assetCookie, filename);
            }
            // isFirst stays true only while each compared byte matches key; after the first
            // mismatch the loop stops at its next check.
            boolean isFirst = true;
            int index = 0;
            while (index < key.length) {
                i = stateB;
                i = (i & 7) + (i | 7);
                stateA = i % 128;

                if (i % 2 == 0) {
                    // always throws
                    int unused = 83 / 0;
                }
                if (!isFirst) {
                    break;
                }
                // Each read consumes one byte, so after a full match the signature is gone from
                // the stream and readAllBytes sees only the bytes after it.
                byte oldFlag = (byte) inputStream.read();
                if (oldFlag != key[index]) {
                    i = stateB;
                    i = ((i | 0x3f) << 1) - (i ^ 0x3f);
                    stateA = i % 128;

                    // No signature: reopen the asset and use it as it is
                    inputStream.close();
                    if (i % 2 != 0) {
                        // The reopened stream starts again at byte zero, so an unsigned asset is
                        // read whole, including the bytes already compared.
                        inputStream = (InputStream) assetOpenMethod.invoke(getAssets(), assetCookie, filename);
                    } else {
                        Object[] args = new Object[2];
                        args[0] = assetCookie;
                        args[0] = filename;
                        inputStream = (InputStream) assetOpenMethod.invoke(getAssets(), args);
                    }
                    isFirst = false;

                }
                // Together these lines advance index by one byte per pass.
                index += 2;
                index -= 1;
            }
            // Assets that start with the signature are decoded before parsing
            byte[] byteBuffer = readAllBytes(inputStream);
            inputStream.close();

            if (isFirst) {
                i = stateA + 47;
                stateB = i % 128;
                if (i % 2 == 0) {

                    // decodeAsset receives only the bytes after the signature, with the resV2
                    // value from openXml as its resourceId.
                    byteBuffer = decodeAsset(byteBuffer, resourceId, filename);
                } else {
                    byteBuffer = decodeAsset(byteBuffer, resourceId, filename);

                    // always throws
                    int unused = 38 / 0;
                }
            }

            Object parser = parserCtor.newInstance(new Object[]{byteBuffer});
            i = stateA;
            i = ((i | 97) << 1) - (i ^ 97);
            stateB = i % 128;
            i = i % 2;
            return parser;

        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }

    }

    /**
     * Reads until read returns a negative count, collecting 16 KiB at a time; an empty stream
     * yields an empty array.
     */
    private static byte[] readAllBytes(InputStream inputstream) throws IOException {
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        byte[] data_temp = new byte[16384];
        int state = stateB;
        int next = (state ^ 69) + ((state & 69) << 1);
        stateA = next % 128;
        int parity = next % 2;
        int i;
        while (true) {

            i = inputstream.read(data_temp, 0, data_temp.length);
            if (i < 0)
                break;
            state = stateA;
            next = ((state | 0x5d) << 1) - (state ^ 0x5d);
            stateB = next % 128;

            if (next % 2 != 0) {
                bytearrayoutputstream.write(data_temp, 1, i);

            } else
                bytearrayoutputstream.write(data_temp, 0, i);
            state = stateB;
            next = (state & 0x7d) + (state | 0x7d);
            stateA = next % 128;
            parity = next % 2;

        }

        bytearrayoutputstream.flush();
        return bytearrayoutputstream.toByteArray();
    }

    /**
     * Decode asset.
     *
     * @param assetBytes the asset bytes
     * @param resourceId the resource id
     * @param path       the asset path
     *
     * @return the decoded bytes, or null if decoding fails
     */
    public final byte[] decodeAsset(byte[] assetBytes, int resourceId, String path) {
        byte[] assetData;
        try {
            // Layout after the signature: byte 0 is the version, byte 1 the header length n, then
            // n header bytes, a four-byte value at n+2 for ChunkSplitter, the decoded size at n+6
            // and the payload from n+10; for example, n = 8 puts the header at 2..9, the values at
            // 10..13 and 14..17, and the payload at 18.
            int version = assetBytes[0] & 255;
            int header_size = assetBytes[1] & 255;
            byte[] header = new byte[header_size];
            System.arraycopy(assetBytes, 2, header, 0, header_size);
            // Header bytes selected by seedMask are XORed with seedByte in place before the header
            // reaches the decoding stream.
            xorMask(header, seedByte, seedMask);
            // (n & 2) + (n | 2) equals n + 2, the offset just past the version byte, the length
            // byte and the header.
            int i = (header_size & 2) + (header_size | 2);
            byte[][] byteChunks = ChunkSplitter.split(someChunkMethod(assetBytes, i));
            int offset = i + 4;
            int originalSize = someChunkMethod(assetBytes, offset);

            offset += 4;
            ByteArrayInputStream rawStream = new ByteArrayInputStream(assetBytes, offset, assetBytes.length - offset);

            // The version, the unmasked header and the split chunks configure the stream that
            // decodes the payload.
            InputStream decompressStream = new DecryptingInputStream(rawStream, version, header, byteChunks);

            assetData = new byte[originalSize];
            // A single read call fills at most originalSize bytes; the array is sized from the
            // stored length, not from the payload length.
            decompressStream.read(assetData);

        } catch (Exception e) {
            // Any failure, such as a header length that runs past the array, yields null instead
            // of an exception.
            return null;
        }
        int state = stateB;
        int next = (state ^ 0x2f) + ((state & 0x2f) << 1);
        stateA = next % 128;
        int parity = next % 2;
        return assetData;

    }

    private static int someChunkMethod(byte[] assetData, int offset) {
        int high;
        int i = stateA;
        i = (i ^ 0x35) + ((i & 0x35) << 1);
        stateB = i % 128;
        if (i % 2 != 0) {
            byte first = assetData[offset];
            int left = (~first & 0x533 | first & ~0x533) & (assetData[offset + 1] & 0x2FB6) << 54;
            byte second = assetData[offset >> 4];
            int right = ((second | 0x1E59) & ~(second & 0x1E59)) / 43;
            int combined = left & right | left ^ right;
            byte third = assetData[offset >> 5];
            int extra = (third & 0x2B96 | third ^ 0x2B96) * 22;
            return extra & combined | combined ^ extra;
        } else {

            // Little-endian read of four bytes: the index expressions equal offset + 2 and offset
            // + 3, so the bytes 0x10 0x00 0x00 0x00 give 16.
            int low = ((assetData[offset] & 0xFF) |
                    ((assetData[offset + 1] & 0xFF) << 8) |
                    ((assetData[((offset | 2) << 1) - (offset ^ 2)] & 0xFF) << 16));

            high = (assetData[(offset & 3) + (offset | 3)] & 0xFF) << 24;

            return low | high;
        }

    }

    /**
     * Xor mask.
     *
     * @param buffer the buffer
     * @param mask   the mask
     * @param mode   bit set of the positions to mask
     */
    private void xorMask(byte[] buffer, byte mask, long mode) {
        int i = stateB;
        i = (i ^ 0x45) + ((i & 0x45) << 1);
        stateA = i % 128;
        for (int index = (i % 2 == 0 ? 1 : 0); index < buffer.length; index++) {
            i = stateA + 121;
            stateB = i % 128;
            int parity = i % 2;
            // A byte qualifies only when the bit of mode at its index is set; for example, mode 5
            // (binary 101) selects bytes 0 and 2.
            if ((((mode >> index) & 1L) == 1)) {
                i = stateB;
                i = (i & 7) + (i | 7);
                stateA = i % 128;
                parity = i % 2;
                byte value = buffer[index];
                // (v | m) & ~(v & m) is v XOR m, so applying the same mask twice restores the
                // byte.
                buffer[index] = (byte) ((value | mask) & ~(value & mask));
                i = stateA;
                i = ((i | 0x59) << 1) - (i ^ 0x59);
                stateB = i % 128;
                parity = i % 2;
            }
            i = stateA;
            i = (i ^ 0xf) + ((i & 0xf) << 1);
            stateB = i % 128;
            parity = i % 2;
        }

    }

    /**
     * Builds a string whose first character is offset_original + 32; each following character is
     * the previous value minus the next table byte plus 2.
     */
    private static String decodeString(int start_index_original, byte end_index_original, byte offset_original) {
        int next = stateB + 97;
        stateA = next % 128;
        int parity = next % 2;
        // ~-x equals x - 1, so start_index is 161 - start_index_original, and it is incremented
        // before each table read.
        int start_index = 161 - ~-start_index_original - 1;
        int value = ((offset_original | 0x20) << 1) - (offset_original ^ 0x20);
        int end_index = end_index_original + 79 - 1;
        // This equals end_index - 75, which is the second argument plus 3; for example, 2 gives a
        // five-character string.
        int length = ((end_index | 0xffffffb5) << 1) - (end_index ^ 0xffffffb5);

        byte[] bytes = stringData;
        byte[] string = new byte[length];
        int i;
        if (bytes != null) {
            i = 0;
        } else {
            next = stateA;
            next = ((next | 3) << 1) - (next ^ 3);
            stateB = next % 128;
            if (next % 2 != 0) {
                // always throws
                int unused = ((Object[]) null).length;
            }
            i = 0;
            int negated = -(-(-value));
            int sum = ((start_index | negated) << 1) - (start_index ^ negated);
            next = stateB;
            next = (next & 0x53) + (next | 0x53);
            stateA = next % 128;
            parity = next % 2;
            value = ((sum | 2) << 1) - (sum ^ 2);
        }

        while (true) {
            start_index++;
            int count = (i & 1) + (i | 1);
            string[i] = (byte) value;
            if (count == length) {
                // The String(byte[], int) constructor makes each char from one byte with a zero
                // high byte.
                String temp_string = new String(string, 0);
                next = stateA;
                next = (next ^ 0x13) + ((next & 0x13) << 1);
                stateB = next % 128;
                if (next % 2 == 0) {
                    return temp_string;
                }
                // always throws
                int unused = 51 / 0;
                return temp_string;
            }
            byte current = bytes[start_index];
            next = stateB + 105;
            stateA = next % 128;
            parity = next % 2;
            i = count;
            int negated = -(-(-current));
            int diff = ((value | negated) << 1) - (value ^ negated);
            next = stateB;
            next = (next & 0x53) + (next | 0x53);
            stateA = next % 128;
            parity = next % 2;
            value = ((diff | 2) << 1) - (diff ^ 2);
        }

    }

    /**
     * Init strings.
     */
    static void initStrings() {
        // Sets stringData and tableSize together; the static initializer calls this before any
        // decoding and adds tableSize to one later decodeString argument.
        byte[] temp_stringData;
        int i = stateA;
        i = ((i | 63) << 1) - (i ^ 63);
        stateB = i % 128;
        int parity = i % 2;
        temp_stringData = new byte[]{49, 53, 99, -125, -82, -3, 11, 13, 71, -1, -11, -70, -17, -12, 6, -4, 5, 17, 0, 71, -39, 7, 38, -1, -11, -70, -11, 12, -12, 5, 8, 7, 56, -51, -10, 3, -4, 17, -7, -4, 72, -66, 15, -12, 71, -40, -19, 3, 44, -40, -1, 14, -6, -68, -10, 5, 4, 79, -86, 13, 3, 78, -82, -3, 11, 13, 71, 1, 13, -7, 34, -31, 3, 47, -48, 2, 16, -13, 11, -16, 41, -15, -15, 1, 16, -11, -33, -1, 9, 71, 13, -22, 12, -4, 3, 4, -13, 32, -9, -9, -7, 18, -11, 12, -12, 5, 8, 7, 56, -51, -10, 3, -4, 17, -7, -4, 72, -66, 15, -12, 71, -17, -48, 2, 16, -13, 41, -18, -11, 15, -4, 4, -11, -71, -8, 85, -76, 1, -3, 86, -84, 23, -9, 5, 7, 13, 3, -80, 15, -12, 6, -4, 5, 17, 0, 71, -39, 7, 38, -1, -11, -70, -7, -1, -2, 16};
        stringData = temp_stringData;
        tableSize = 90;
        i = stateA + 16 - 1;
        stateB = i % 128;
        parity = i % 2;
    }

    static void initState() {
        int i = stateA + 93;
        stateB = i % 128;
        int parity = i % 2;
    }
}
