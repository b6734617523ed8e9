package com.calldorado.configs;

import android.content.Context;
import android.content.SharedPreferences;

import com.calldorado.stats.StatsWorker;

/**
 * Stand-in for the SDK's settings store (com.calldorado.configs.Configs). Every section keeps its
 * values in one SharedPreferences file, PREFS; a key there is the setting, e.g. "stats_url" for
 * the stats server's address.
 */
public class Configs {

    public static final String PREFS = "cdo_configs";
    private final SharedPreferences prefs;

    public Configs(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public ClientConfig getClientConfig() {
        return new ClientConfig(prefs);
    }

    public ConfigStore getConfigStore() {
        return new ConfigStore(prefs);
    }

    public StatsConfigSection getStatsConfigSection() {
        return new StatsConfigSection(prefs);
    }

    public StatsConfig getStatsConfig() {
        return new StatsConfig(prefs);
    }

    public StatsDispatchConfig getStatsDispatchConfig() {
        return new StatsDispatchConfig(prefs);
    }

    public DebugConfig getDebugConfig() {
        return new DebugConfig(prefs);
    }

    /** The stats switch and the last active-user records (0 = never). */
    public static class StatsConfig {
        private final SharedPreferences prefs;

        StatsConfig(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        public boolean isAsyncStatsEnabled() {
            return prefs.getBoolean("async_stats", false);
        }

        public long getDailyActiveTimestamp() {
            return prefs.getLong("daily_active", 0);
        }

        public void setDailyActiveTimestamp(long timestamp) {
            prefs.edit().putLong("daily_active", timestamp).apply();
        }

        public long getMonthlyActiveTimestamp() {
            return prefs.getLong("monthly_active", 0);
        }

        public void setMonthlyActiveTimestamp(long timestamp) {
            prefs.edit().putLong("monthly_active", timestamp).apply();
        }

        public long getDailyInactiveTimestamp() {
            return prefs.getLong("daily_inactive", 0);
        }

        public void setDailyInactiveTimestamp(long timestamp) {
            prefs.edit().putLong("daily_inactive", timestamp).apply();
        }

        public long getMonthlyInactiveTimestamp() {
            return prefs.getLong("monthly_inactive", 0);
        }

        public void setMonthlyInactiveTimestamp(long timestamp) {
            prefs.edit().putLong("monthly_inactive", timestamp).apply();
        }
    }

    /** Where and how the stats are sent. */
    public static class StatsDispatchConfig {
        private final SharedPreferences prefs;

        StatsDispatchConfig(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        public boolean isStatsEnabled() {
            return prefs.getBoolean("stats_enabled", true);
        }

        public String getStatsUrl() {
            return prefs.getString("stats_url", null);
        }

        public int getRowLimit() {
            return prefs.getInt("stats_row_limit", StatsWorker.DEFAULT_BATCH_SIZE);
        }

        public long getLastDispatchTime() {
            return prefs.getLong("stats_last_dispatch_time", 0);
        }

        public void setLastDispatchTime(long time) {
            prefs.edit().putLong("stats_last_dispatch_time", time).apply();
        }
    }

    /** Developer switches, all off unless set. */
    public static class DebugConfig {
        private final SharedPreferences prefs;

        DebugConfig(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        public boolean isCountryOverrideEnabled() {
            return prefs.getBoolean("country_override_enabled", false);
        }

        public String getCountryOverride() {
            return prefs.getString("country_override", "");
        }

        public boolean isFastStatsEnabled() {
            return prefs.getBoolean("fast_stats", false);
        }
    }
}
