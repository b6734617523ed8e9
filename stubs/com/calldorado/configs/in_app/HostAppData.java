package com.calldorado.configs.in_app;

/**
 * Stand-in for one key and value the SDK's server keeps for the host app
 * (com.calldorado.configs.in_app.HostAppData).
 */
public class HostAppData {
    private final String key;
    private String value;

    public HostAppData(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
