package com.norretro.caller.name.announcer.utils;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/**
 * Runtime permissions of the call announcer.
 */
public class PermissionUtils {

    /**
     * True when phone state, contacts and call log are granted; otherwise requests the app's
     * permission list under code 112 and returns false.
     */
    public static boolean getPermissions(Activity activity) {
        if (AppDialogs.checkPermission(activity, AppDialogs.permissionList())) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, Utils.PERMISSIONS_LIST, 112);
        return false;
    }
}
