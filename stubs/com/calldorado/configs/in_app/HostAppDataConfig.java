package com.calldorado.configs.in_app;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the keys and values the SDK's server keeps for the host app
 * (com.calldorado.configs.in_app.HostAppDataConfig), as a JSON object of strings.
 */
public class HostAppDataConfig {
    private final List<HostAppData> list = new ArrayList<>();

    public static HostAppDataConfig fromJson(String json) {
        try {
            HostAppDataConfig config = new HostAppDataConfig();
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                config.list.add(new HostAppData(key, object.getString(key)));
            }
            return config;
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    public static JSONObject toJson(HostAppDataConfig config) {
        try {
            JSONObject json = new JSONObject();
            for (HostAppData data : config.list) {
                json.put(data.getKey(), data.getValue());
            }
            return json;
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    public List<HostAppData> getList() {
        return list;
    }

    @Override
    public String toString() {
        return String.valueOf(toJson(this));
    }
}
