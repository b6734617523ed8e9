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

    public String getAppId() {
        return prefs.getString("app_id", "");
    }
}
