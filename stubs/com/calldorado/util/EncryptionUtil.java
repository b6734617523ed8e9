package com.calldorado.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the SDK's encryption helper (com.calldorado.util.EncryptionUtil): AES-128-CBC, the
 * random IV ahead of the cipher text. The one-argument decrypt uses the key that the app and the
 * communication server replacement (stubs/server) share.
 */
public class EncryptionUtil {

    /** A fresh random 16-byte value (an IV or a key). */
    public static byte[] generateIv() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        return bytes;
    }

    public static byte[] sharedKey() {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest("sdk-communication".getBytes(StandardCharsets.UTF_8));
            return Arrays.copyOf(hash, 16);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] encrypt(byte[] data, byte[] key) {
        try {
            byte[] iv = generateIv();
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(data);
            byte[] result = Arrays.copyOf(iv, 16 + encrypted.length);
            System.arraycopy(encrypted, 0, result, 16, encrypted.length);
            return result;
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    /** The text, or null if the bytes are not what encrypt made with this key. */
    public static String decrypt(byte[] data, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(data, 0, 16));
            return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | RuntimeException e) {
            return null;
        }
    }

    public static String decrypt(byte[] data) {
        return decrypt(data, sharedKey());
    }
}
