/*
 * Process-wide wrapper around one private SharedPreferences file, named from the package name plus
 * a .CIDS.APP_SETTINGS suffix. Getters return the stored value; when the key is absent they use a
 * default from DefaultValues, converted to the requested type. All puts go through a single editor
 * field. Outside a batch each put creates an editor, applies it at once and drops it. Between
 * beginBatch() and commitBatch(), puts collect in one editor and are applied together.
 */
package com.norretro.caller.name.announcer.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.norretro.caller.name.announcer.MyApplication;

public class AppPreferences {

    /**
     * Created lazily and shared by both factory methods; whichever runs first supplies the
     * Context.
     */
    private static AppPreferences preferences;
    private SharedPreferences sharedPreferences;
    /**
     * While true, puts reuse the batch editor and neither create nor apply one.
     */
    private boolean batching = false;
    private SharedPreferences.Editor editor;

    @SuppressLint("CommitPrefEdits")
    private AppPreferences(Context context) {
        // The file name comes from MyApplication's package name, while the file itself is opened
        // through the passed context.
        sharedPreferences = context.getSharedPreferences(MyApplication.getContext().getPackageName() + ".CIDS.APP_SETTINGS", Context.MODE_PRIVATE);

    }

    /**
     * Applies and clears the editor only outside a batch, so the next unbatched put starts a new
     * editor.
     */
    private void applyUnlessBatching() {
        if (!batching && editor != null) {
            editor.apply();
            editor = null;
        }
    }

    /**
     * Outside a batch it creates an editor if none is pending; inside a batch the editor from
     * beginBatch() is used.
     */
    private void editSharePreferences() {
        if (!batching && editor == null) {
            editor = sharedPreferences.edit();
        }
    }

    public static AppPreferences appPreferences() {
        if (preferences == null)
            preferences = new AppPreferences(MyApplication.getContext());

        return preferences;
    }

    public static AppPreferences appPreferencesWithContext(Context context) {
        if (preferences == null) {
            // Keeps the application context rather than the one passed in, so an Activity passed
            // here is not held by the singleton.
            preferences = new AppPreferences(context.getApplicationContext());
        }
        return preferences;
    }

    // ends a batch started by beginBatch() and applies all edits made since then at once
    public void commitBatch() {
        // Must follow beginBatch(), which set editor; apply() writes to disk asynchronously.
        batching = false;
        editor.apply();
        editor = null;

    }

    // returns true if the input key is a {String} constant which has been added to sharedPreference
    public boolean checkString(String key) {
        return sharedPreferences.contains(key);
    }

    // starts a batch: edits are kept in one editor until commitBatch() is called
    public void beginBatch() {
        batching = true;
        editor = sharedPreferences.edit();
    }

    /**
     * A stored value always wins. If the key is absent and DefaultValues has an entry, a Boolean
     * default is used as is and a String is parsed ignoring case ("TRUE" gives true, "yes" gives
     * false). Any other type gives true and logs. With no entry the result is false.
     */
    public boolean getBoolean(String key) {

        boolean value;

        if (!sharedPreferences.contains(key)) {

            Object defaultValue = new DefaultValues().get(key);

            if (defaultValue != null) {

                if (defaultValue instanceof Boolean) {
                    value = (Boolean) defaultValue;
                } else if (defaultValue instanceof String) {
                    value = Boolean.parseBoolean((String) defaultValue);
                } else {
                    value = true;
                    Log.d("f", "Must have a {Boolean} default value! for this key ==> {" + key + "}");
                }

                return sharedPreferences.getBoolean(key, value);

            }
        }

        return sharedPreferences.getBoolean(key, false);
    }

    /**
     * Same lookup order as getBoolean, with 0 as the fallback. A default of "1.5" gives 1.5f,
     * while an unparseable string or a non-Float type such as Double gives 0 and logs.
     */
    public float getFloat(String key) {

        float value;

        if (!sharedPreferences.contains(key)) {

            Object defaultValue = new DefaultValues().get(key);

            if (defaultValue!=null){
                if (defaultValue instanceof Float) {
                    value = (Float) defaultValue;
                } else if (defaultValue instanceof String) {
                    try {
                        value = Float.parseFloat((String) defaultValue);
                    } catch (NumberFormatException ignore) {
                        value = 0;
                        Log.d("f", "Must have a {Float} default value! for this key => {" + key + "}", ignore);
                    }
                } else {
                    value = 0;
                    Log.d("f", "Must have a {Float} default value! for this key => {" + key + "}");
                }

                return sharedPreferences.getFloat(key, value);
            }

        }

        return sharedPreferences.getFloat(key, 0f);

    }

    /**
     * Same lookup order with 0 as the fallback: a default of "5" gives 5, and "abc" gives 0 and
     * logs the NumberFormatException.
     */
    public int getInt(String key) {

        int value;

        if (!sharedPreferences.contains(key)) {

            Object defaultValue = new DefaultValues().get(key);

            if (defaultValue!=null){
                if (defaultValue instanceof Integer) {
                    value = (Integer) defaultValue;
                }
                else if (defaultValue instanceof String) {
                    try {
                        value = Integer.parseInt((String) defaultValue);
                    } catch (NumberFormatException ignore) {
                        value = 0;
                        Log.d("f", "Must have a {Integer} default value! for this key => {" + key + "}", ignore);
                    }
                }
                // some times value not found from the ids of defaultValue so, this is a safety construct
                else {
                    value = 0;
                    Log.d("f", "Must have a {Integer} default value! for this key => {" + key + "}");
                }

                return sharedPreferences.getInt(key, value);
            }

        }

        return sharedPreferences.getInt(key, 0);
    }

    /**
     * Reads the stored int with the caller's fallback and never consults DefaultValues.
     */
    public int getInt(String key, int value) {
        return sharedPreferences.getInt(key, value);
    }

    /**
     * Any default type becomes text through String.valueOf, so an Integer 30 becomes "30". With no
     * stored value and no default the result is the empty string.
     */
    public String getString(String key) {

        if (!sharedPreferences.contains(key)) {

            Object defaultValue = new DefaultValues().get(key);

            if (defaultValue != null){
                String value = String.valueOf(defaultValue);
                return sharedPreferences.getString(key, value);
            }

        }
        return sharedPreferences.getString(key, "");
    }

    public void putFloat(String key, float value) {
        editSharePreferences();
        editor.putFloat(key, value);
        applyUnlessBatching();
    }

    public void putInt(String key, int value) {
        editSharePreferences();
        editor.putInt(key, value);
        applyUnlessBatching();
    }

    public void putString(String key, String value) {
        editSharePreferences();
        editor.putString(key, value);
        applyUnlessBatching();
    }

    public void putBoolean(String key, boolean value) {
        editSharePreferences();
        editor.putBoolean(key, value);
        applyUnlessBatching();
    }

    /**
     * Removal follows the same batching rule, so inside a batch it takes effect only at
     * commitBatch().
     */
    public void removeValue(String key) {
        editSharePreferences();
        editor.remove(key);
        applyUnlessBatching();
    }

}
