package com.calldorado.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;
import com.calldorado.util.workmanagers.CalldoradoCommunicationWorker;

/**
 * Stand-in for the SDK's request and upgrade helper (com.calldorado.util.UpgradeUtil).
 */
public class UpgradeUtil {

    /** The fields every request to the SDK's server carries. */
    public static Bundle createBundle(Context context, String type) {
        Configs configs = CalldoradoApplication.getInstance(context).getConfigs();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("package", context.getPackageName());
        bundle.putString("clid", configs.getClientConfig().getClid());
        bundle.putString("account", configs.getConfigStore().getAccountId());
        bundle.putString("apid", configs.getConfigStore().getAppId());
        bundle.putString("sdk", CalldoradoApplication.getSdkVersion());
        return bundle;
    }

    /** After an update of this app: records it and tells the server. */
    public static void packageReplaced(Context context, String from) {
        prefs(context).edit().putLong("last_upgrade", System.currentTimeMillis()).apply();
        Intent request = new Intent().putExtras(createBundle(context, "upgrade")).putExtra("from", from);
        CalldoradoCommunicationWorker.Companion.startWorker(context, request);
    }

    /** An upgrade handled in the last minute. */
    public static boolean isDuplicateUpgrade(Context context) {
        return System.currentTimeMillis() - prefs(context).getLong("last_upgrade", 0) < 60_000;
    }

    public static void resumeUpgrade(Context context) {
        packageReplaced(context, "resumeUpgrade");
    }

    /** Sends the init request again. */
    public static void resumeInit(Context context, Intent intent) {
        Intent request = new Intent().putExtras(createBundle(context, "init")).putExtra("from", "resumeInit");
        CalldoradoCommunicationWorker.Companion.startWorker(context, request);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(Configs.PREFS, Context.MODE_PRIVATE);
    }
}
