package com.calldorado.badge;

import android.app.Activity;

/**
 * Stand-in for the SDK's after-call screen closer (com.calldorado.badge.zcy): once the user went
 * on to another app, the after-call screen closes.
 */
public class zcy {

    public static void nue(Activity activity) {
        activity.finish();
    }
}
