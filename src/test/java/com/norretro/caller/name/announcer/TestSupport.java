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

import androidx.work.impl.WorkManagerImpl;

import com.calldorado.receivers.PhoneStateReceiver;

import com.norretro.caller.name.announcer.activities.UserPermissionActivity;
import com.norretro.caller.name.announcer.listeners.NotificationListener;
import com.norretro.caller.name.announcer.utils.AppPreferences;
import com.norretro.caller.name.announcer.utils.PhoneUtils;
import com.norretro.caller.name.announcer.utils.SelectedApps;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

/**
 * Shared set-up of the app's tests.
 */
public final class TestSupport {

    /**
     * The app's singletons, WorkManager's and the SDK's in-call screen too, outlive Robolectric's
     * per-test application: drops them, so each test starts from its own preferences and its
     * application's WorkManager.
     */
    public static void resetSingletons() {
        ReflectionHelpers.setStaticField(AppPreferences.class, "preferences", null);
        ReflectionHelpers.setStaticField(SelectedApps.class, "selectedApps", null);
        ReflectionHelpers.setStaticField(PhoneUtils.class, "phoneUtils", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        WorkManagerImpl.setDelegate(null);
        ReflectionHelpers.setStaticField(PhoneStateReceiver.class, "callScreen", null);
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
     * A new user's start from the launcher, everything granted: the first-run terms, then the
     * permission screen's EULA, accepted.
     */
    public static void acceptEulaFromLauncher(Application app) {
        grantEverything(app);
        launch(SplashScreenActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()))
                .findViewById(R.id.btn_continue).performClick();
        launch(UserPermissionActivity.class, shadowOf(app).getNextStartedActivity()).findViewById(R.id.btn_next).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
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
