package com.calldorado.util;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the SDK's view helpers (com.calldorado.util.ViewUtil).
 */
public class ViewUtil {

    public static void changeDrawableColor(Drawable drawable, int color) {
        if (drawable != null) {
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
}
