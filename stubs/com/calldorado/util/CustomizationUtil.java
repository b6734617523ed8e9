package com.calldorado.util;

import android.graphics.Color;

/**
 * Stand-in for the SDK's colour helpers (com.calldorado.util.CustomizationUtil).
 */
public class CustomizationUtil {

    /** The colour with its red, green and blue scaled by factor (0.7 darkens it). */
    public static int manipulateColor(int color, float factor) {
        return Color.argb(Color.alpha(color), Math.min(Math.round(Color.red(color) * factor), 255),
                Math.min(Math.round(Color.green(color) * factor), 255), Math.min(Math.round(Color.blue(color) * factor), 255));
    }
}
