/*
 * Single shared store of per-key boolean flags in a private preferences file. Each write either
 * saves at once through its own editor, or is queued in one editor between startBatch and apply
 * and saved with the rest; the methods share the batch flag and the pending editor.
 */
package com.norretro.caller.name.announcer.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.norretro.caller.name.announcer.MyApplication;

public class SelectedApps {

    private SharedPreferences sharedPreferences;

    private SharedPreferences.Editor editor;

    private boolean batchMode = false;

    private SelectedApps(Context context) {
        sharedPreferences = context.getSharedPreferences(MyApplication.getContext().getPackageName() + ".app.selected", Context.MODE_PRIVATE);
    }

    private static volatile SelectedApps selectedApps;


    /**
     * Double-checked locking on the volatile field means only the first call's context is used;
     * later calls return that same instance.
     */
    public static SelectedApps init(Context context) {
        if (selectedApps == null) {
            synchronized (SelectedApps.class) {
                if (selectedApps == null) {

                    selectedApps = new SelectedApps(context);
                }
            }
        }
        return selectedApps;
    }

    /**
     * Must follow startBatch, because that is where the editor this method applies is created.
     */
    public void apply() {
        batchMode = false;
        editor.apply();
        editor = null;
    }

    /**
     * Reports only whether the key is present in the file, not its stored value; a null key gives
     * false.
     */
    public boolean getBoolean(String key) {
        if (key == null) {
            return false;
        }
        return sharedPreferences.contains(key);
    }

    public void startBatch(){
        batchMode = true;
        editor = sharedPreferences.edit();
    }

    public void putBoolean(String key, boolean value) {


        // Outside a batch each call makes, applies and drops its own editor; inside one, the write
        // waits for apply.
        if (!batchMode && editor == null) {
            editor = sharedPreferences.edit();
        }
        editor.putBoolean(key, value);

        if(!batchMode) {
            if (editor != null) {
                editor.apply();
                editor = null;
            }
        }
    }

    public void removeBoolean(String key) {

        if (!batchMode && editor == null) {
            editor = sharedPreferences.edit();
        }
        editor.remove(key);
        if(!batchMode) {
            if (editor != null) {
                editor.apply();
                editor = null;
            }
        }
    }
}
