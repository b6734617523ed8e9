package com.calldorado.ui.settings.data_models;

/**
 * Stand-in for who set the SDK's settings (com.calldorado.ui.settings.data_models.SettingFlag):
 * 3 a developer broadcast, 4 another app of the SDK family has priority, -1 this app alone.
 */
public class SettingFlag {
    private final int value;

    public SettingFlag(int value) {
        this.value = value;
    }

    public int PDM() {
        return value;
    }
}
