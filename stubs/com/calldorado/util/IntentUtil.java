package com.calldorado.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.calldorado.configs.Configs;

/**
 * Stand-in for the SDK's intent helper (com.calldorado.util.IntentUtil).
 */
public class IntentUtil {

    /** True for a second broadcast of the action within a second; records this one. */
    public static boolean isBroadcastDuplicate(Context context, String action) {
        SharedPreferences prefs = context.getSharedPreferences(Configs.PREFS, Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        long last = prefs.getLong("last_broadcast_" + action, 0);
        prefs.edit().putLong("last_broadcast_" + action, now).apply();
        return now - last < 1000;
    }
}
