/*
 * Thin wrappers around the checks that the caller-theme permission chain queries and the settings
 * screens it opens. Most checks delegate to AppDialogs and AppUtility. The overlay check treats
 * devices below Android M as allowed, because Settings.canDrawOverlays exists only from M on.
 */
package com.norretro.caller.name.announcer.com.colorcall.callerscreen.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.norretro.caller.name.announcer.utils.AppDialogs;
import com.norretro.caller.name.announcer.utils.AppUtility;

/**
 * Permission checks of the caller-theme chain. The settings screens are opened for result with
 * request code 0 (overlay) and 3 (notification access), the codes their callers handle.
 */
public class AppUtils {

    public static boolean checkPermission(Context context, String[] permissions) {
        return AppDialogs.checkPermission(context, permissions);
    }

    public static boolean canDrawOverlays(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static boolean checkNotificationAccessSettings(Context context) {
        return AppUtility.isNotificationListenerEnabled(context);
    }

    public static boolean checkPermissionGrand(int[] grantResults) {
        return AppDialogs.allZero(grantResults);
    }

    public static void showNotificationAccess(Activity activity) {
        activity.startActivityForResult(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS), 3);
    }

    public static void checkDrawOverlayApp(Activity activity) {
        // The package: URI opens the overlay setting for this app directly rather than the list of
        // all apps.
        activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName())), 0);
    }
}
