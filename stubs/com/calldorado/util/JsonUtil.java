package com.calldorado.util;

import android.content.Context;

import ad.ClidRegistry;

import com.calldorado.configs.ServerConfig;
import com.calldorado.search.Search;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the SDK's reply parser (com.calldorado.util.JsonUtil): the server's reply holds a
 * "config", a "search", a "registry" (the SDK family's apps on this device) and "strings" (plain
 * messages such as an acknowledgement).
 */
public class JsonUtil {

    public static List<Object> parseJsonReply(Context context, JSONObject json, String from) {
        List<Object> reply = new ArrayList<>();
        if (json.has("config")) {
            reply.add(new ServerConfig(json.optJSONObject("config")));
        }
        if (json.has("search")) {
            reply.add(new Search(json.optJSONObject("search")));
        }
        if (json.has("registry")) {
            reply.add(ClidRegistry.fromJson(json.optJSONObject("registry")));
        }
        JSONArray strings = json.optJSONArray("strings");
        for (int i = 0; strings != null && i < strings.length(); i++) {
            reply.add(strings.optString(i));
        }
        return reply;
    }
}
