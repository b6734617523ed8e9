package com.calldorado.search;

import android.content.Context;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the SDK server's search result (com.calldorado.search.Search), over the reply's
 * JSON: aXW() the number, XBM() the name ("" for none), nue() the return code (0 = found).
 */
public class Search {
    private static final Map<String, Search> RESULTS = new ConcurrentHashMap<>();
    private final JSONObject json;

    public Search(JSONObject json) {
        this.json = json;
    }

    /** Keeps the latest result for a number. */
    public static void Gi2(String number, Search search) {
        if (number != null && search != null) {
            RESULTS.put(number, search);
        }
    }

    /** Tells the app that a search result is ready. */
    public static void WTq(Context context) {
        context.sendBroadcast(new Intent("com.calldorado.search.SEARCH_READY").setPackage(context.getPackageName()));
    }

    public String aXW() {
        return json.optString("number");
    }

    public String XBM() {
        return json.optString("name");
    }

    public int nue() {
        return json.optInt("ret", 1);
    }

    /** Whether the number may be looked up on the web. */
    public boolean zcy() {
        return json.optBoolean("scrape");
    }

    public List<Item> Gi2() {
        List<Item> items = new ArrayList<>();
        JSONArray types = json.optJSONArray("types");
        for (int i = 0; types != null && i < types.length(); i++) {
            items.add(new Item(types.optString(i)));
        }
        return items;
    }

    @Override
    public String toString() {
        return json.toString();
    }

    /** One contact point of a result, by type. */
    public static class Item {
        private final String type;

        Item(String type) {
            this.type = type;
        }

        public String zcy() {
            return type;
        }
    }
}
