package com.calldorado.configs;

import android.content.SharedPreferences;

/**
 * Stand-in for the SDK's stats debug switches (com.calldorado.configs.StatsConfigSection), kept in
 * Configs.PREFS; all off unless set.
 */
public class StatsConfigSection {
    private final SharedPreferences prefs;

    StatsConfigSection(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public boolean isDebugEnabled() {
        return prefs.getBoolean("stats_debug", false);
    }

    /** With debug on, stops every dispatch. */
    public boolean isStatsHaltingEnabled() {
        return prefs.getBoolean("stats_halting", false);
    }

    /** With debug on, shows a notification for each sent batch. */
    public boolean isStatNotificationEnabled() {
        return prefs.getBoolean("stats_notification", false);
    }
}
