package com.calldorado.configs;

import android.content.Context;
import android.content.SharedPreferences;

import ad.ClidRegistry;

import com.calldorado.stats.StatsWorker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the SDK's settings store (com.calldorado.configs.Configs). Every section keeps its
 * values in one SharedPreferences file, PREFS; a key there is the setting, e.g. "stats_url" for
 * the stats server's address.
 */
public class Configs {

    public static final String PREFS = "cdo_configs";
    private final Context context;
    private final SharedPreferences prefs;
    private final String packageName;

    public Configs(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        packageName = context.getPackageName();
    }

    public ClientConfig getClientConfig() {
        return new ClientConfig(prefs, packageName);
    }

    public AppConfig getAppConfig() {
        return new AppConfig(prefs);
    }

    public ClidConfig getClidConfig() {
        return new ClidConfig(prefs);
    }

    public SettingsConfig getSettingsConfig() {
        return new SettingsConfig(prefs);
    }

    public PackageConfig getPackageConfig() {
        return new PackageConfig(prefs);
    }

    public DeviceConfig getDeviceConfig() {
        return new DeviceConfig(prefs);
    }

    public PrivacyConfig getPrivacyConfig() {
        return new PrivacyConfig(prefs);
    }

    public ConfigSection.Gi2Section Gi2() {
        return new ConfigSection.Gi2Section(prefs);
    }

    public ConfigSection.NueSection nue() {
        return new ConfigSection.NueSection(prefs);
    }

    public ConfigSection.DbLSection dbL() {
        return new ConfigSection.DbLSection(prefs);
    }

    public ConfigSection.PDMSection PDM() {
        return new ConfigSection.PDMSection(prefs);
    }

    public ConfigSection.WTqSection WTq() {
        return new ConfigSection.WTqSection(prefs);
    }

    public ConfigSection.KSaSection KSa() {
        return new ConfigSection.KSaSection(prefs);
    }

    public ConfigSection.BDGSection bDG() {
        return new ConfigSection.BDGSection(prefs);
    }

    public ConfigSection.MnoSection mno() {
        return new ConfigSection.MnoSection(prefs);
    }

    public ConfigSection.ZcySection zcy() {
        return new ConfigSection.ZcySection(prefs);
    }

    public ConfigStore getConfigStore() {
        return new ConfigStore(context, prefs);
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

    public AdConfig getAdConfig() {
        return new AdConfig(prefs);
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

    /** The ad switches. */
    public static class AdConfig {
        private final SharedPreferences prefs;

        AdConfig(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        public boolean isAdTrackingEnabled() {
            return prefs.getBoolean("ad_tracking", true);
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

        public boolean isTestModeEnabled() {
            return prefs.getBoolean("test_mode", false);
        }
    }

    /** The host app's start. */
    public static class AppConfig {
        private final SharedPreferences prefs;

        AppConfig(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        public long getStartTime() {
            return prefs.getLong("start_time", 0);
        }
    }

    /** The registry of the SDK family's apps on this device. */
    public static class ClidConfig {
        private final SharedPreferences prefs;

        ClidConfig(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        public ClidRegistry getClidRegistry() {
            try {
                String json = prefs.getString("clid_registry", null);
                return json == null ? null : ClidRegistry.fromJson(new JSONObject(json));
            } catch (JSONException e) {
                return null;
            }
        }

        public void saveClidRegistry(ClidRegistry registry) {
            try {
                prefs.edit().putString("clid_registry", registry.toJson().toString()).apply();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /** How often the user's settings changed. */
    public static class SettingsConfig {
        private final SharedPreferences prefs;

        SettingsConfig(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        public int getSettingsChangeCount() {
            return prefs.getInt("settings_change_count", 0);
        }

        public void setSettingsChangeCount(int count) {
            prefs.edit().putInt("settings_change_count", count).apply();
        }
    }

    /** The app on top of the SDK family's priority list. */
    public static class PackageConfig {
        private final SharedPreferences prefs;

        PackageConfig(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        public void setPackageName(String packageName) {
            prefs.edit().putString("top_package", packageName).apply();
        }
    }

    /** The device's setup state (4 = set up). */
    public static class DeviceConfig {
        private final SharedPreferences prefs;

        DeviceConfig(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        public int getSetupState() {
            return prefs.getInt("setup_state", 0);
        }
    }

    /** The user's privacy choices. */
    public static class PrivacyConfig {
        private final SharedPreferences prefs;

        PrivacyConfig(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        public boolean hasSaleConsent() {
            return prefs.getBoolean("sale_consent", false);
        }
    }
}
