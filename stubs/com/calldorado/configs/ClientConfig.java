package com.calldorado.configs;

import android.content.SharedPreferences;

import ad.PendingPackages;

import com.calldorado.ui.settings.data_models.Setting;
import com.calldorado.ui.settings.data_models.SettingFlag;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Stand-in for the SDK's client settings section (com.calldorado.configs.ClientConfig), kept in
 * Configs.PREFS.
 */
public class ClientConfig {
    private final SharedPreferences prefs;
    private final String packageName;

    ClientConfig(SharedPreferences prefs, String packageName) {
        this.prefs = prefs;
        this.packageName = packageName;
    }

    /** The client id the SDK's server gave this install. */
    public String getClid() {
        return prefs.getString("clid", "");
    }

    /** This app's package. */
    public String getPackageName() {
        return packageName;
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

    public PendingPackages getPendingPackages() {
        try {
            String json = prefs.getString("pending_packages", null);
            if (json == null) {
                return null;
            }
            JSONObject object = new JSONObject(json);
            PendingPackages pending = new PendingPackages();
            pending.setCount(object.getInt("count"));
            ArrayList<String> names = new ArrayList<>();
            JSONArray array = object.getJSONArray("names");
            for (int i = 0; i < array.length(); i++) {
                names.add(array.getString(i));
            }
            pending.setPackageNames(names);
            return pending;
        } catch (JSONException e) {
            return null;
        }
    }

    public void setPendingPackages(PendingPackages pending) {
        try {
            JSONArray names = new JSONArray(pending.getPackageNames() == null ? new ArrayList<>() : pending.getPackageNames());
            prefs.edit().putString("pending_packages", new JSONObject().put("count", pending.getCount()).put("names", names).toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** The user's after-call settings, all on until set. */
    public Setting getSetting() {
        Setting setting = Setting.fromJson(prefs.getString("setting", null));
        return setting != null ? setting : new Setting(true, true, true, true, true, true, true, true, true, true);
    }

    /** Stores the settings and who set them. */
    public void setSetting(Setting setting, SettingFlag flag) {
        prefs.edit().putString("setting", setting.toJson().toString()).putInt("setting_flag", flag.PDM()).apply();
    }

    public SettingFlag getSettingFlag() {
        return new SettingFlag(prefs.getInt("setting_flag", 0));
    }

    public void setSettingFlag(String settingName, SettingFlag flag) {
        prefs.edit().putInt("setting_flag_" + settingName, flag.PDM()).apply();
    }

    public boolean isManualSearch() {
        return prefs.getBoolean("manual_search", false);
    }

    public void setManualSearch(boolean manualSearch) {
        prefs.edit().putBoolean("manual_search", manualSearch).apply();
    }

    public long getInitReceiverTime() {
        return prefs.getLong("init_receiver_time", 0);
    }

    public void setInitReceiverTime(long time) {
        prefs.edit().putLong("init_receiver_time", time).apply();
    }

    /** "0" = no contact sync. */
    public String getGoogleSyncSetting() {
        return prefs.getString("google_sync", "0");
    }

    public void setWsf(boolean wsf) {
        prefs.edit().putBoolean("wsf", wsf).apply();
    }

    public void setInitHandled(boolean handled) {
        prefs.edit().putBoolean("init_handled", handled).apply();
    }

    /** Init data kept from an interrupted init, or null. */
    public Object getInitData() {
        return prefs.getString("init_data", null);
    }
}
