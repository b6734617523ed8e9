package com.calldorado.util;

import android.os.Build;

/**
 * Stand-in for the SDK's device helper (com.calldorado.util.DeviceUtil).
 */
public class DeviceUtil {

    public static boolean isAndroid6OrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
