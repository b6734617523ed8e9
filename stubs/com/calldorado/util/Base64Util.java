package com.calldorado.util;

import java.util.Base64;

/**
 * Stand-in for the SDK's Base64 helper (com.calldorado.util.Base64Util).
 */
public class Base64Util {

    public static String encodeBytes(byte[] bytes) {
        return bytes == null ? null : Base64.getEncoder().encodeToString(bytes);
    }

    public static byte[] decode(byte[] base64) {
        return Base64.getDecoder().decode(base64);
    }
}
