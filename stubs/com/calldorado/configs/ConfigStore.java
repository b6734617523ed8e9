package com.calldorado.configs;

import android.content.SharedPreferences;

/**
 * Stand-in for the SDK's account settings (com.calldorado.configs.ConfigStore), kept in
 * Configs.PREFS.
 */
public class ConfigStore {
    private final SharedPreferences prefs;

    ConfigStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public boolean shouldInitialize() {
        return prefs.getBoolean("should_initialize", true);
    }

    public boolean isUpgradeEnabled() {
        return prefs.getBoolean("upgrade_enabled", true);
    }

    public String getAccountId() {
        return prefs.getString("account_id", null);
    }

    public void setAccountId(String accountId) {
        prefs.edit().putString("account_id", accountId).apply();
    }

    /** Null until set. */
    public String getAppId() {
        return prefs.getString("app_id", null);
    }

    public void setAppId(String appId) {
        prefs.edit().putString("app_id", appId).apply();
    }

    public void setInstallerPackageName(String installer) {
        prefs.edit().putString("installer", installer).apply();
    }
}
