/*
 * Builds two display strings from the Build constants and the app's version name; the version name
 * needs the context kept from construction.
 */
package com.norretro.caller.name.announcer.mobileInformation;

import android.content.Context;
import android.os.Build;

import com.norretro.caller.name.announcer.utils.Utils;

/**
 * Device details that the feedback screen puts into a report.
 */
public class Screen {

    private final Context context;

    public Screen(Context context) {
        this.context = context;
    }

    public String deviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public String androidVersion() {
        // The Android release and the app version, joined by " / ".
        return Build.VERSION.RELEASE + " / " + Utils.getVersionName(context);
    }
}
