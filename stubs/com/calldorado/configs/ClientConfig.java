package com.calldorado.configs;

import android.content.SharedPreferences;

/**
 * Stand-in for the SDK's client settings section (com.calldorado.configs.ClientConfig), kept in
 * Configs.PREFS.
 */
public class ClientConfig {
    private final SharedPreferences prefs;

    ClientConfig(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** The client id the SDK's server gave this install. */
    public String getClid() {
        return prefs.getString("clid", "");
    }

    public String getAdvertisingId() {
        return prefs.getString("advertising_id", "");
    }

    /** Milliseconds to the first stats alarm; 0 means one interval. */
    public long getStatsAlarmDelay() {
        return prefs.getLong("stats_alarm_delay", 0);
    }

    public long getStatsAlarmIntervalHours() {
        return prefs.getLong("stats_alarm_interval_hours", 24);
    }

    public int getStatsWorkerIntervalHours() {
        return prefs.getInt("stats_worker_interval_hours", 6);
    }

    public long getStatsDispatchIntervalHours() {
        return prefs.getLong("stats_dispatch_interval_hours", 24);
    }
}
