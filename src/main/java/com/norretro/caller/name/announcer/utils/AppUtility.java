/*
 * Static helpers that decide from the ringer mode, battery level and notification-listener access
 * whether speech and flash alerts should run. They also shape text before it is spoken, and map
 * stored preference numbers back to labels, locales and voices. Several methods read settings
 * through AppPreferences, either built from a passed Context or through the argument-free
 * appPreferences(). joinCharsWithSeparator takes its separator from checkTTSEngine, and
 * getMatchingPreferenceValue uses getIntMatchingIndex for its lookups. The remaining helpers build
 * toasts, dialogs and intents for an Activity.
 */
package com.norretro.caller.name.announcer.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.os.LocaleListCompat;

import com.norretro.caller.name.announcer.R;
import com.norretro.caller.name.announcer.entity.Contact;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

public final class AppUtility {


    // Puts the engine-specific separator between every character of the text.
    public static String joinCharsWithSeparator(String speakText) {

        // Null input gives an empty string, so callers can pass unchecked text.
        if (speakText == null)
            return "";

        final String SEP = checkTTSEngine();
        final StringBuilder joinedText = new StringBuilder();

        // s starts empty and becomes the separator after the first character, so separators fall
        // only between characters: with " , " the text "Bob" becomes "B , o , b".
        String s = "";
        for (char ch : speakText.toCharArray()) {
            joinedText.append(s).append(ch);
            s = SEP;
        }

        return joinedText.toString();
    }

    /**
     * Asks the platform for the packages that have notification-listener access and checks whether
     * this app's package is among them.
     */
    public static boolean isNotificationListenerEnabled(final Context context) {
        final Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(context);
        return packageNames.contains(context.getPackageName());
    }

    /**
     * Only the first three characters are tested, lowercased: "Dr.Who" becomes "Doctor Who" and
     * "MR Smith" becomes "Mister Smith"; anything else is returned unchanged.
     */
    public static String expandTitle(String title) {

        // Trimmed titles shorter than four characters are returned as they are, which also keeps
        // substring(0, 3) in range. A title with leading spaces passes this check, but its prefix
        // can never match.
        if ( title.trim().length() < 4 )
            return title;

        String mrStart[] = { "mr.", "mr " };
        String drStart[] = { "dr.", "dr " };
        final String prefix = title.substring(0, 3).toLowerCase();

        Set<String> misterPrefixes = new HashSet<>(Arrays.asList(mrStart));
        Set<String> doctorPrefixes = new HashSet<>(Arrays.asList(drStart));

        if ( misterPrefixes.contains(prefix) )
            return "Mister " + title.substring(3);
        else if ( doctorPrefixes.contains(prefix) )
            return "Doctor " + title.substring(3);

        return title;

    }

    /**
     * Picks the announce preference that belongs to the current ringer mode; on vibrate, for
     * example, the result is the stored "voice_announce_vibrate". Any other mode value falls
     * through to false.
     */
    public static boolean isVoiceAnnounceEnabled(Context context) {

        AppPreferences preferences = AppPreferences.appPreferencesWithContext(context);
        AudioManager audioManager = (AudioManager)
                Objects.requireNonNull(context.getSystemService(Context.AUDIO_SERVICE));

        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                if (preferences.getBoolean("voice_announce_silent"))
                    return true;
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                if (preferences.getBoolean("voice_announce_vibrate"))
                    return true;
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                if (preferences.getBoolean("voice_announce_normal"))
                    return true;
                break;
        }
        return false;
    }

    /**
     * Sets the enabled state on the view and then, depth first, on every descendant when the view
     * is a ViewGroup.
     */
    public static void setEnable(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnable(group.getChildAt(i), enabled);
            }
        }
    }

    /**
     * Same depth-first traversal as setEnable.
     */
    public static void setEnabledRecursively(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabledRecursively(group.getChildAt(i), enabled);
            }
        }
    }

    /**
     * Long-duration toast centered on screen; showToastMessage below is the short-duration
     * variant.
     */
    public static void toastMessage(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showToastMessage(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Reads the secure setting that holds the colon-separated, flattened component names of
     * enabled listeners. Returns true when any entry belongs to this package. Entries that fail to
     * parse are skipped, and an empty or missing setting gives false.
     */
    public static boolean isNotificationServiceEnabled(Activity activity){
        String pkgName = activity.getPackageName();
        final String flat = Settings.Secure.getString(activity.getContentResolver(), ENABLED_NOTIFICATION_LISTENERS);
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Key of the secure setting read by isNotificationServiceEnabled.
     */
    private static final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";

    /**
     * Builds the yes/no dialog but does not show it; the caller must call show().
     */
    public static AlertDialog buildNotificationServiceAlertDialog(final Activity activity) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle(R.string.notification_listener_service);
        alertDialogBuilder.setMessage(R.string.notification_listener_service_explanation);
        alertDialogBuilder.setPositiveButton(R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Request code 101 comes back to this activity's onActivityResult when the
                        // user returns from the listener settings screen.
                        activity.startActivityForResult(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS), 101);
                    }
                });
        alertDialogBuilder.setNegativeButton(R.string.no,
                new DialogInterface.OnClickListener() {
                    // No action is taken; tapping the button only dismisses the dialog.
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        return(alertDialogBuilder.create());
    }

    /**
     * Same ringer-mode lookup as isVoiceAnnounceEnabled, but against the flash preferences; an
     * unrecognised mode leaves the result false.
     */
    public static boolean checkPhoneAudioState(Context context) {
        boolean isAudioMode = false;

        AppPreferences appPreferences;
        appPreferences = AppPreferences.appPreferencesWithContext(context);
        AudioManager audioManager = (AudioManager) Objects.requireNonNull(context.getSystemService(Context.AUDIO_SERVICE));
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_NORMAL:
                if (appPreferences.getBoolean("flash_switch_mode_normal"))
                    isAudioMode = true;
                break;
            case AudioManager.RINGER_MODE_SILENT:
                if (appPreferences.getBoolean("flash_switch_mode_silent"))
                    isAudioMode = true;
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                if (appPreferences.getBoolean("flash_switch_mode_vibrate"))
                    isAudioMode = true;
                break;
        }

        return isAudioMode;
    }

    public static void openUrl(Activity activity, String url) {
        Intent browser = new Intent(Intent.ACTION_VIEW);
        browser.setData(Uri.parse(url));
        // Any failure to start the activity, such as no installed app handling the URL, is shown
        // as a long toast instead of propagating.
        try {
            activity.startActivity(browser);
        } catch (Exception e) {
            toastMessage(activity.getApplicationContext(), activity.getString(R.string.error_something_went_wrong));
        }
    }

    /**
     * Static, so one value is shared across the whole process and persists until it is reassigned.
     */
    public  static Contact caller;

    /**
     * Returns " , " for the two listed engine package names and a single space for any other
     * engine.
     */
    public static String checkTTSEngine() {

        String engineName = AppPreferences.appPreferences().getString("tts_engine");

        if (engineName.equals("com.google.android.tts") ||
                engineName.equals("com.samsung.SMT")
        )
            return " , ";
        else
            return " ";

    }

    /**
     * Maps the int stored under prefKey to the label at the same index in strLabels. For labels
     * {"Low","High"} and values {1,2}, a stored 2 gives "High". The two arrays must be parallel.
     */
    public static String getMatchingPreferenceValue( final String[] strLabels,
                                              final int[] intValues, String prefKey)
    {
        final int index = getIntMatchingIndex(intValues, AppPreferences.appPreferences().getInt(prefKey));
        if (index != -1) {
            return strLabels[index];
        } else {
            // When the stored number matches no slot, the key is removed and read again, so the
            // value getInt yields after removal gets one more match. If that also fails, an empty
            // string is returned.
            AppPreferences.appPreferences().removeValue(prefKey);
            final int indexNew = getIntMatchingIndex(intValues, AppPreferences.appPreferences().getInt(prefKey));

            if (indexNew != -1) {
                return strLabels[indexNew];
            }
        }
        return "";
    }

    /**
     * Linear search that returns the first index holding value, or -1 when the value is absent or
     * the array is empty.
     */
    public static int getIntMatchingIndex( final int[] arrIntValues, final int value)
    {
        for (int i = 0; i < arrIntValues.length; ++i) {
            if (arrIntValues[i] == value)
                return i;
        }
        return -1;
    }

    public static String quantityString(Context context, int pluralsId, int quantity) {
        // quantity picks the plural form and also fills the format argument. For example, 2
        // selects the "other" form with "2" substituted.
        return context.getResources().getQuantityString(pluralsId, quantity, quantity);
    }

    /**
     * Concatenates the two strings; a null argument is appended as the text "null".
     */
    public static String stringBuilderTwo(String first, String second) {
        return new StringBuilder().append(first).append(second).toString();
    }

    /**
     * Index of the first element exactly equal to value under float ==, or -1 when none matches.
     */
    public static int speechRate(float[] arrValues, float value) {
        for (int i = 0; i < arrValues.length; i++) {
            if (arrValues[i] == value)
                return i;
        }
        return -1;
    }

    /**
     * Builds a Locale from a code with up to three "_"-separated parts: "en_US" gives language en
     * and country US, while "de" stays as Locale(lang). A code with four or more parts keeps the
     * whole string as the language.
     */
    public static Locale checkLanguage(String lang) {
        Locale myLocale = new Locale(lang);

        if (lang.contains("_")) {
            String[] localeSplitter = lang.split("_");
            if (localeSplitter.length == 3) {
                myLocale = new Locale(localeSplitter[0], localeSplitter[1], localeSplitter[2]);
            } else if (localeSplitter.length == 2) {
                myLocale = new Locale(localeSplitter[0], localeSplitter[1]);
            } else if (localeSplitter.length == 1) {
                myLocale = new Locale(localeSplitter[0]);
            }
        }
        return myLocale;
    }

    /**
     * True only when the active network is mobile or Wi-Fi. A missing manager, no active network,
     * any other network type or any exception gives false.
     */
    public static boolean connectivityService(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                android.net.NetworkInfo netInfo = cm.getActiveNetworkInfo();
                if (netInfo != null) {
                    return netInfo.getType() == ConnectivityManager.TYPE_MOBILE ||
                            netInfo.getType() == ConnectivityManager.TYPE_WIFI;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Unlike connectivityService, scans every network the manager reports and returns true if any
     * Wi-Fi or mobile entry is connected, comparing type names case-insensitively.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfos = cm.getAllNetworkInfo();
        boolean haveWifi = false;
        boolean haveMobile = false;
        for (NetworkInfo netInfo : netInfos) {
            if (netInfo.getTypeName().equalsIgnoreCase("WIFI") && netInfo.isConnected())
                haveWifi = true;
            if (netInfo.getTypeName().equalsIgnoreCase("MOBILE") && netInfo.isConnected())
                haveMobile = true;
        }
        return haveWifi || haveMobile;
    }

    public static boolean checkBatteryLevel(Context context) {
        // A null receiver returns the sticky battery broadcast without registering anything.
        Intent batteryIntent = context.registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int status = -1;
        int maxBattery = -1;
        if (batteryIntent != null) {
            status = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            maxBattery = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        }

        // If either extra is missing, the level is taken as 50 percent.
        int percentage = 50;

        if (status != -1 && maxBattery != -1)
            percentage = (int) (((float) status / maxBattery) * 100.0f);

        int switchMode = AppPreferences.appPreferencesWithContext(context).
                getInt("flash_battery_level");

        if (percentage <= switchMode)
            return true;
        else
            return false;
    }

    /**
     * Returns the first configured locale, taken from the locale list on API 24 and later and from
     * the single config.locale before that.
     */
    public static Locale localConfiguration(Context context) {
        Configuration config = context.getResources().getConfiguration();
        LocaleListCompat localeList;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            localeList = LocaleListCompat.wrap(config.getLocales());
        } else {
            localeList = LocaleListCompat.create(config.locale);
        }
        return localeList.get(0);
    }

    /**
     * Tries three sources in turn: the default voice's locale, then the engine's default language,
     * then the device locale. Any exception moves on to the next source. The result is the
     * Locale's toString form, such as "en_US".
     */
    public static String defaultVoice(Context context, TextToSpeech textToSpeech) {

        String locale;

        try {
            locale = textToSpeech.getDefaultVoice().getLocale().toString();
        } catch (Exception c) {
            try {
                locale = textToSpeech.getDefaultLanguage().toString();
            } catch (Exception e) {
                locale = localConfiguration(context).toString();
            }
        }

        return locale;
    }
}
