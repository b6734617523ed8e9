/*
 * Walks the caller-theme prerequisites in a fixed order and starts at most one request per call:
 * runtime permissions first, then the overlay settings screen, then notification access. The
 * listener is called only when all three already hold, so each step needs a fresh call after its
 * result comes back.
 */
package com.norretro.caller.name.announcer.com.colorcall.callerscreen.utils;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import androidx.core.app.ActivityCompat;

/**
 * First step of the caller-theme chain: call permissions (request code 98), then the overlay
 * (code 0), then notification access (code 3). The caller's result handlers go on from there.
 */
public class PermistionUtils {

    public static void checkPermissionCall(Activity activity, PermistionCallListener listener) {
        // ANSWER_PHONE_CALLS exists only from Android O, so older versions ask for the four
        // others.
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new String[]{Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA}
                : new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA};
        if (!AppUtils.checkPermission(activity, permissions)) {
            ActivityCompat.requestPermissions(activity, permissions, 98);
        } else if (!AppUtils.canDrawOverlays(activity)) {
            AppUtils.checkDrawOverlayApp(activity);
        } else if (!AppUtils.checkNotificationAccessSettings(activity)) {
            AppUtils.showNotificationAccess(activity);
        } else {
            listener.onHasCallPermistion();
        }
    }
}
