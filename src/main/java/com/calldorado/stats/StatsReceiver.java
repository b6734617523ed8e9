package com.calldorado.stats;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The daily alarm that StatsManager sets dispatches the stored stats. The static helpers record
 * one stat each through StatsDispatcher.
 */
public class StatsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("ACTION_DAILY_ALARM".equals(intent.getAction())) {
            StatsManager.saveWorkManagerActivator(context, "Daily alarm");
            StatsDispatcher.dispatchStatEvent(context, "ACTION_DAILY_ALARM");
        }
    }

    public static void broadcastStats(Context context, String event, String adUnitId) {
        Intent intent = new Intent()
                .putExtra("com.calldorado.stats.receiver.extra.event_string", event)
                .putExtra("PARAM_EXTRA_EVENT_TIMESTAMP", System.currentTimeMillis());
        if (adUnitId != null) {
            intent.putExtra("PARAM_EXTRA_AD_UNIT_ID_STRING", adUnitId);
        }
        StatsDispatcher.insertStatEvent(context, intent);
    }

    public static void broadCastAfterCallClickEvent(Context context, String event) {
        broadcastStats(context, event, null);
    }

    public static void broadCastWicClickEvent(Context context, String event) {
        broadcastStats(context, event, null);
    }

    /**
     * Records the boot and sets again what a reboot clears: the stats alarm and the verifier.
     */
    public static void broadcastSystemBoot(Context context) {
        broadcastStats(context, "system_boot", null);
        StatsManager.checkAndDispatch(context, "BOOT");
        StatsManager.scheduleStatsAlarm(context);
    }
}
