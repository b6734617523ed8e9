package com.calldorado.ui.aftercall.reengagement.database.dao;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the SDK's re-engagement store (com.calldorado.ui.aftercall.reengagement.database.dao.EventDao):
 * events are lines "date;screen;category;number;reason" under "events" in the SharedPreferences
 * file "cdo_events".
 */
public class EventDao {
    private final SharedPreferences prefs;

    private EventDao(Context context) {
        prefs = context.getSharedPreferences("cdo_events", Context.MODE_PRIVATE);
    }

    public static EventDao getInstance(Context context) {
        return new EventDao(context);
    }

    public void insertEvent(EventModel event) {
        String events = prefs.getString("events", "");
        prefs.edit().putString("events", events + event + "\n").apply();
    }
}
