package com.calldorado.util.crypt;

/**
 * Stand-in for the SDK's decryption of what peer apps send (com.calldorado.util.crypt.DecryptionPool).
 * That cipher's key is hidden in the SDK, so nothing is decrypted: execute gives null.
 */
public class DecryptionPool {

    public static DecryptionPool getDecryption(String key, byte[] keyBytes, byte[] iv, Object options) {
        return new DecryptionPool();
    }

    public byte[] execute(byte[] payload) {
        return null;
    }
}
