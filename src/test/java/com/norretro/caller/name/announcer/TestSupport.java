package com.norretro.caller.name.announcer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import androidx.work.impl.WorkManagerImpl;

import com.calldorado.receivers.PhoneStateReceiver;
import com.norretro.caller.name.announcer.activities.UserPermissionActivity;
import com.norretro.caller.name.announcer.listeners.NotificationListener;
import com.norretro.caller.name.announcer.utils.AppPreferences;
import com.norretro.caller.name.announcer.utils.PhoneUtils;
import com.norretro.caller.name.announcer.utils.SelectedApps;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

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

    /**
     * A store page on this machine naming version[0] where the app reads its published version,
     * set as the app's "store_page_url".
     */
    public static HttpServer storePage(Context context, String[] version) throws IOException {
        HttpServer store = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        store.createContext("/", exchange -> {
            StringBuilder page = new StringBuilder("<html><body>");
            for (int i = 0; i < 6; i++) page.append("<div class=\"htlgb\">field</div>");
            byte[] body = page.append("<div class=\"htlgb\">").append(version[0]).append("</div>").toString().getBytes();
            exchange.getResponseHeaders().set("Content-Type", "text/html");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        store.start();
        AppPreferences.appPreferencesWithContext(context).putString("store_page_url",
                "http://localhost:" + store.getAddress().getPort() + "/details?id=");
        return store;
    }

    /** Runs the main looper until the condition holds, for work that a background thread hands back. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
