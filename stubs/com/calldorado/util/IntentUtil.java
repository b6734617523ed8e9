package com.calldorado.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import ad.Logger;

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

    /** Opens the share chooser for a text. */
    public static void shareIntent(Context context, String subject, String text) {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(share, subject).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The app's store page. */
    public static String getGooglePlayUrl(String packageName) {
        return "https://play.google.com/store/apps/details?id=" + packageName;
    }

    /** The host app's analytics are not bundled: the event goes to the log. */
    public static void sendFirebaseEventIfPossible(Context context, String event, EXTERNAL_BROADCAST_TYPE type, String value) {
        Logger.info("IntentUtil", type + " event " + event + " " + value);
    }

    public enum EXTERNAL_BROADCAST_TYPE {
        firebase
    }
}
