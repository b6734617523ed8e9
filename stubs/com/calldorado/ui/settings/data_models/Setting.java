package com.calldorado.ui.settings.data_models;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Stand-in for the SDK's after-call settings (com.calldorado.ui.settings.data_models.Setting):
 * which calls show the after-call screen, and the location, tutorial and notification switches.
 */
public class Setting {
    private final boolean[] values;

    public Setting(boolean noAnswer, boolean noAnswerInContacts, boolean missedCall, boolean missedCallInContacts,
                   boolean completedCall, boolean completedCallInContacts, boolean unknownCaller,
                   boolean locationEnabled, boolean tutorialsEnabled, boolean notificationsEnabled) {
        values = new boolean[]{noAnswer, noAnswerInContacts, missedCall, missedCallInContacts, completedCall,
                completedCallInContacts, unknownCaller, locationEnabled, tutorialsEnabled, notificationsEnabled};
    }

    /** Reads the array toJson writes; null for none or a malformed one. */
    public static Setting fromJson(String json) {
        try {
            JSONArray a = new JSONArray(json);
            return new Setting(a.getBoolean(0), a.getBoolean(1), a.getBoolean(2), a.getBoolean(3), a.getBoolean(4),
                    a.getBoolean(5), a.getBoolean(6), a.getBoolean(7), a.getBoolean(8), a.getBoolean(9));
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    public JSONArray toJson() {
        JSONArray array = new JSONArray();
        for (boolean value : values) {
            array.put(value);
        }
        return array;
    }

    public boolean isNoAnswer() {
        return values[0];
    }

    public boolean isNoAnswerInContacts() {
        return values[1];
    }

    public boolean isMissedCall() {
        return values[2];
    }

    public boolean isMissedCallInContacts() {
        return values[3];
    }

    public boolean isCompletedCall() {
        return values[4];
    }

    public boolean isCompletedCallInContacts() {
        return values[5];
    }

    public boolean isUnknownCaller() {
        return values[6];
    }

    public boolean isLocationEnabled() {
        return values[7];
    }

    public boolean isTutorialsEnabled() {
        return values[8];
    }

    public boolean isNotificationsEnabled() {
        return values[9];
    }

    public boolean isAllEnabled() {
        for (boolean value : values) {
            if (!value) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return "Setting" + toJson();
    }
}
