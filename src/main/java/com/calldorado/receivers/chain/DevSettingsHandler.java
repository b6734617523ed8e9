/*
 * Applies call-screen settings sent as boolean extras of an intent, but only when the intent's
 * target package matches the package name the context reports through a reflective call. Extras
 * that are absent keep their current value, and a real change is stored with an incremented change
 * count and followed by a sync request. The reflected name is resolved a second time afterwards,
 * only for logging. Checked exceptions are thrown on unchecked through rethrow.
 */
package com.calldorado.receivers.chain;

import android.content.Context;
import android.content.Intent;

import ad.Logger;
import ad.SyncScheduler;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;
import com.calldorado.ui.settings.data_models.Setting;
import com.calldorado.ui.settings.data_models.SettingFlag;

/**
 * Applies settings sent by a broadcast intent addressed to this app's own package.
 */
public class DevSettingsHandler {
    /**
     * Assigned in the static block after initConstants, so the seed fields are set before any
     * method here runs.
     */
    private static final String TAG;

    /**
     * Needs a context whose application instance exposes Configs; a null target package or null
     * configs skips the settings update but still reaches the log at the end.
     */
    public static void processIntent(Context context, Intent intent) {
        try {
            String pgName = intent.getPackage();
            Configs configs = CalldoradoApplication.getInstance(context).getConfigs();

            if (pgName != null && configs != null) {
                // Current package name, resolved by reflection
                Object currentPackage;
                try {
                    // Key bytes come from fixed positions in encodedBytes and feed decodeString,
                    // which yields the class name and the method name used for the reflective
                    // call.
                    byte classKey = (byte) (encodedBytes[38] - 1);
                    Class<?> targetClass = Class.forName(decodeString(classKey, (byte) -classKey, encodedBytes[38]));
                    byte methodIndexKey = encodedBytes[4];
                    byte methodKey = encodedBytes[38];
                    currentPackage = targetClass.getMethod(decodeString(methodIndexKey, methodKey, (byte) (methodKey + 1)), null).invoke(context, null);
                } catch (Throwable except) {
                    // Reflection wraps failures of the invoked method, so the cause is rethrown
                    // when present to surface the underlying exception.
                    Throwable except2 = except.getCause();
                    if (except2 != null) {
                        throw except2;
                    }
                    throw except;
                }

                // String equals against an Object: a result that is not a String never matches.
                if (pgName.equals(currentPackage)) {
                    Setting currentSettings = configs.getClientConfig().getSetting();
                    // Each extra defaults to the matching current value, so a broadcast carrying
                    // only missed_call=false changes just that one flag.
                    Setting newSettings = new Setting
                            (intent.getBooleanExtra("redial", currentSettings.isNoAnswer()),
                                    intent.getBooleanExtra("redial_in_contacts", currentSettings.isNoAnswerInContacts()),
                                    intent.getBooleanExtra("missed_call", currentSettings.isMissedCall()),
                                    intent.getBooleanExtra("missed_call_in_contacts", currentSettings.isMissedCallInContacts()),
                                    intent.getBooleanExtra("completed_call", currentSettings.isCompletedCall()),
                                    intent.getBooleanExtra("completed_call_in_contacts", currentSettings.isCompletedCallInContacts()),
                                    intent.getBooleanExtra("unknown_caller", currentSettings.isUnknownCaller()),
                                    intent.getBooleanExtra("location_enabled", currentSettings.isLocationEnabled()),
                                    intent.getBooleanExtra("tutorials_enabled", currentSettings.isTutorialsEnabled()),
                                    intent.getBooleanExtra("notifications_enabled", currentSettings.isNotificationsEnabled())
                            );

                    // Only real changes are stored, counted and synced; an identical broadcast
                    // still logs both settings.
                    if (settingsChanged(currentSettings, newSettings)) {
                        configs.getClientConfig().setSetting(newSettings, new SettingFlag(3));
                        configs.getSettingsConfig().setSettingsChangeCount(configs.getSettingsConfig().getSettingsChangeCount() + 1);
                        new SyncScheduler().requestSync(context, TAG);
                    }

                    Logger.debug(TAG, "New settings from dev: " + newSettings.toString());

                    Logger.debug(TAG, "Current settings: " + currentSettings.toString());
                }
            }

            // Same reflective lookup as above, repeated outside the package check so the
            // comparison is logged whatever the outcome, even when pgName is null.
            String currentPackageName;
            try {
                byte classKey = (byte) (encodedBytes[38] - 1);
                Class<?> targetClass = Class.forName(decodeString(classKey, (byte) -classKey, encodedBytes[38]));
                byte methodIndexKey = encodedBytes[4];
                byte methodKey = encodedBytes[38];
                currentPackageName = (String) targetClass.getMethod(decodeString(methodIndexKey, methodKey, (byte) (methodKey + 1)), null).invoke(context, null);
            } catch (Throwable except) {

                Throwable except2 = except.getCause();

                if (except2 != null) {
                    throw except2;
                } else {
                    throw except;
                }
            }
            Logger.debug(TAG, "Packagename from intent: " + pgName + ", current context packagename: " + currentPackageName);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Returns true when any of the ten flags differs; comparing the String forms of two booleans
     * gives the same answer as comparing the booleans directly.
     */
    private static boolean settingsChanged(Setting currentSettings, Setting newSettings) {
        boolean changed = !String.valueOf(currentSettings.isCompletedCall()).equals(String.valueOf(newSettings.isCompletedCall())) ||
                !String.valueOf(currentSettings.isCompletedCallInContacts()).equals(String.valueOf(newSettings.isCompletedCallInContacts())) ||
                !String.valueOf(currentSettings.isLocationEnabled()).equals(String.valueOf(newSettings.isLocationEnabled())) ||
                !String.valueOf(currentSettings.isMissedCall()).equals(String.valueOf(newSettings.isMissedCall())) ||
                !String.valueOf(currentSettings.isMissedCallInContacts()).equals(String.valueOf(newSettings.isMissedCallInContacts())) ||
                !String.valueOf(currentSettings.isNoAnswer()).equals(String.valueOf(newSettings.isNoAnswer())) ||
                !String.valueOf(currentSettings.isNoAnswerInContacts()).equals(String.valueOf(newSettings.isNoAnswerInContacts())) ||
                !String.valueOf(currentSettings.isUnknownCaller()).equals(String.valueOf(newSettings.isUnknownCaller())) ||
                !String.valueOf(currentSettings.isTutorialsEnabled()).equals(String.valueOf(newSettings.isTutorialsEnabled())) ||
                !String.valueOf(currentSettings.isNotificationsEnabled()).equals(String.valueOf(newSettings.isNotificationsEnabled()));


        Logger.debug(TAG, "Changes detected = " + changed);
        return changed;
    }

    // Decodes a string from encodedBytes
    private static String decodeString(short indexSeed, short valueSeed, short lengthSeed) {
        // Builds a string of 23 - 9*lengthSeed bytes: the first byte is 103 - 6*valueSeed, and
        // each next one adds data[index] - 8 to the previous, reading data from position indexSeed
        // + 5 onward; for example lengthSeed 2 gives 5 bytes, and valueSeed 1 gives a first byte
        // of 97.
        byte[] data = encodedBytes;
        int length = 23 - (lengthSeed * 9);
        int index = indexSeed + 4;
        int value = 103 - (valueSeed * 6);
        byte[] out = new byte[length];
        int pos = -1;
        int last = length - 1;
        if (data == null) {
            value = (value + last) - 8;
            pos = -1;
        }
        while (true) {
            pos++;
            index++;
            out[pos] = (byte) value;
            if (pos == last) {
                // This constructor maps each byte to a char with high byte 0, so negative bytes
                // become chars from 128 to 255.
                return new String(out, 0);
            }
            value = (value + data[index]) - 8;
        }
    }

    static void initConstants() {
        encodedBytes = new byte[]{};
        seed = 13;
    }

    /**
     * The cast to T is unchecked, so the given Throwable is thrown unchanged while callers can
     * write throw rethrow(t) without declaring checked exceptions.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        initConstants();
        TAG = DevSettingsHandler.class.getSimpleName();
    }

    public static byte[] encodedBytes;
    public static int seed;
}
