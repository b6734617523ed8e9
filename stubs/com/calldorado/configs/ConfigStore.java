package com.calldorado.configs;

import android.content.Context;
import android.content.SharedPreferences;

import com.calldorado.util.PermissionsUtil;

/**
 * Stand-in for the SDK's account settings (com.calldorado.configs.ConfigStore), kept in
 * Configs.PREFS. The SDK initialises only once the user has accepted its EULA.
 */
public class ConfigStore {
    private final Context context;
    private final SharedPreferences prefs;

    ConfigStore(Context context, SharedPreferences prefs) {
        this.context = context;
        this.prefs = prefs;
    }

    public boolean shouldInitialize() {
        return PermissionsUtil.isCalldoradoAccepted(context);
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
