package com.calldorado.ui.settings;

import android.content.Context;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.ClientConfig;
import com.calldorado.ui.settings.data_models.SettingFlag;

/**
 * Stand-in for the SDK's settings helper (com.calldorado.ui.settings.SettingsHelper).
 */
public class SettingsHelper {
    private final ClientConfig clientConfig;

    private SettingsHelper(Context context) {
        clientConfig = CalldoradoApplication.getInstance(context).getConfigs().getClientConfig();
    }

    public static SettingsHelper getInstance(Context context) {
        return new SettingsHelper(context);
    }

    /** Who set the stored settings. */
    public SettingFlag tlT() {
        return clientConfig.getSettingFlag();
    }

    /** Gives the settings back to this app: they stay, now set by this app alone. */
    public void RDc() {
        clientConfig.setSetting(clientConfig.getSetting(), new SettingFlag(-1));
    }
}
