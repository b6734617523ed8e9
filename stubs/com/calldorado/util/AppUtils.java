package com.calldorado.util;

import android.content.Context;

import com.calldorado.configs.Configs;
import com.calldorado.stats.StatsManager;

/**
 * Stand-in for the SDK's app helpers (com.calldorado.util.AppUtils).
 */
public class AppUtils {

    /** Deletes the SDK's local data: its settings and its stored stats. */
    public static void deleteAppData(Context context) {
        context.getSharedPreferences(Configs.PREFS, Context.MODE_PRIVATE).edit().clear().commit();
        StatsManager.flushStats(context);
    }
}
