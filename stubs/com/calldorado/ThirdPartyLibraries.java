package com.calldorado;

import android.content.Context;

/**
 * Stand-in for the SDK's check for third-party libraries (com.calldorado.ThirdPartyLibraries): none
 * is bundled.
 */
public class ThirdPartyLibraries {

    public static boolean Gi2(Context context) {
        return false;
    }
}
