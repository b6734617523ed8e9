package com.calldorado;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.calldorado.receivers.chain.InitReceiver;
import com.calldorado.stats.PeriodicDauUmlautWorker;
import com.calldorado.stats.StatsManager;
import com.calldorado.stats.StatsReceiver;
import com.calldorado.ui.settings.SettingsActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the caller-ID SDK's entry point (com.calldorado.Calldorado), with the members the
 * app calls. Accepted conditions persist in SharedPreferences; the EULA key is always present,
 * false until it is accepted.
 */
public class Calldorado {

    public enum Condition {
        EULA,
        PRIVACY_POLICY
    }

    private static SharedPreferences conditions(Context context) {
        return context.getSharedPreferences("calldorado_conditions", Context.MODE_PRIVATE);
    }

    public static Map<Condition, Boolean> getAcceptedConditions(Context context) {
        Map<Condition, Boolean> accepted = new HashMap<>();
        for (Condition condition : Condition.values()) {
            if (condition == Condition.EULA || conditions(context).contains(condition.name())) {
                accepted.put(condition, conditions(context).getBoolean(condition.name(), false));
            }
        }
        return accepted;
    }

    public static void acceptConditions(Context context, Map<Condition, Boolean> accepted) {
        SharedPreferences.Editor editor = conditions(context).edit();
        for (Map.Entry<Condition, Boolean> entry : accepted.entrySet()) {
            editor.putBoolean(entry.getKey().name(), entry.getValue());
        }
        editor.apply();
    }

    /**
     * Starts the SDK: its init (through the init broadcast), the stats dispatch, verifier and
     * daily alarm, and the daily active-user ping.
     */
    public static void start(Context context) {
        InitReceiver.sendInitBroadcast(context, "start");
        StatsManager.checkAndDispatch(context, "start");
        StatsManager.scheduleStatsAlarm(context);
        PeriodicDauUmlautWorker.Companion.schedule(context);
    }

    public static void sendStat(Context context, String stat) {
        StatsReceiver.broadcastStats(context, stat, null);
    }

    public static void createSettingsActivity(Context context) {
        context.startActivity(new Intent(context, SettingsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
