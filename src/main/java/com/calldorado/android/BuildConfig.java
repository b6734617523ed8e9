package com.calldorado.android;

public final class BuildConfig {
    public static final byte[] ENCODED_DATA;
    
    static {
        try {
            byte[] bytes = new byte[1930];
            System.arraycopy(""
                    .getBytes("ISO-8859-1"), 0, bytes, 0, 1930);
            ENCODED_DATA = bytes;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable exception) throws T {
        throw (T)exception;
    }
}
