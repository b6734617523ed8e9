package com.norretro.caller.name.announcer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.norretro.caller.name.announcer.listeners.NotificationListener;
import com.norretro.caller.name.announcer.utils.AppPreferences;
import com.norretro.caller.name.announcer.utils.PhoneUtils;
import com.norretro.caller.name.announcer.utils.SelectedApps;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

/**
 * Shared set-up of the app's tests.
 */
public final class TestSupport {

    /**
     * The app's singletons outlive Robolectric's per-test application: drops them, so each test
     * starts from its own preferences.
     */
    public static void resetSingletons() {
        ReflectionHelpers.setStaticField(AppPreferences.class, "preferences", null);
        ReflectionHelpers.setStaticField(SelectedApps.class, "selectedApps", null);
        ReflectionHelpers.setStaticField(PhoneUtils.class, "phoneUtils", null);
    }

    public static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runtime permissions, overlay and notification access, all as the app asks for them. */
    public static void grantEverything(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA, Manifest.permission.ANSWER_PHONE_CALLS,
                Manifest.permission.READ_CALL_LOG);
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationListener.class).flattenToString());
    }

    /**
     * Robolectric's networks have no type name, which AppUtility.isConnected reads: gives the
     * Wi-Fi and mobile networks theirs, connected or not.
     */
    public static void network(Context context, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        String[] names = {"WIFI", "MOBILE"};
        int[] types = {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE};
        for (int i = 0; i < types.length; i++) {
            NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                            : NetworkInfo.DetailedState.DISCONNECTED, types[i], 0, true,
                    connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
            ReflectionHelpers.setField(info, "mTypeName", names[i]);
            shadowOf(cm).setNetworkInfo(types[i], info);
        }
        shadowOf(cm).setActiveNetworkInfo(connected ? cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) : null);
    }
}
