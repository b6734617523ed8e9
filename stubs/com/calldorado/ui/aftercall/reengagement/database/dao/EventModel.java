package com.calldorado.ui.aftercall.reengagement.database.dao;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Stand-in for an event of the SDK's re-engagement store
 * (com.calldorado.ui.aftercall.reengagement.database.dao.EventModel).
 */
public class EventModel {
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    public enum Screen {SEARCH, COMPLETED, MISSED, REDIAL, AUTOSUGGEST, UNKNOWN}

    public enum Category {SPAM}

    private final String line;

    public EventModel(Screen screen, boolean a, boolean b, boolean c, Category category, String date, String reason, String number) {
        line = date + ";" + screen + ";" + category + ";" + number + ";" + reason;
    }

    @Override
    public String toString() {
        return line;
    }
}
