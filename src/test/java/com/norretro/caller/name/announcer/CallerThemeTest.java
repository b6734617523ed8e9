/*
 * Drives the caller-theme feature end to end under Robolectric, from the settings switch's
 * permission chain through the background picker to the call screen shown for a ringing phone. A
 * shadow TelecomManager records the accept and end calls in a static list, which setUp clears
 * before each test. Helpers open screens the way a user would. They click an entry on the home
 * screen and launch whatever activity that click started. A simulated ringing broadcast starts
 * CallService, and the service in turn starts CallActivity, so ring() must run before callScreen()
 * in each call test.
 */
package com.norretro.caller.name.announcer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norretro.caller.name.announcer.activities.SettingsActivity;
import com.norretro.caller.name.announcer.activities.UserPermissionActivity;
import com.norretro.caller.name.announcer.com.colorcall.callerscreen.call.CallActivity;
import com.norretro.caller.name.announcer.com.colorcall.callerscreen.service.CallService;
import com.norretro.caller.name.announcer.com.colorcall.callerscreen.utils.HawkHelper;
import com.norretro.caller.name.announcer.listeners.NotificationListener;
import com.norretro.caller.name.announcer.services.InCallConnectionService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTelecomManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The caller theme: the settings switch and its permission chain, the background picker,
 * and the themed call screen of an incoming call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CallerThemeTest.RecordingTelecom.class)
public class CallerThemeTest {

    /**
     * The same number goes into every phone-state broadcast and is expected back on the call
     * screen's number field.
     */
    private static final String NUMBER = "5551234";
    private final Application app = RuntimeEnvironment.getApplication();

    /** Robolectric's TelecomManager ignores accept and end: this one records them. */
    @Implements(TelecomManager.class)
    public static class RecordingTelecom extends ShadowTelecomManager {
        /**
         * Static because Robolectric creates the shadow instances itself, so the test can only
         * reach the recording through the class; it persists across tests unless cleared.
         */
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected void acceptRingingCall() {
            calls.add("accept");
        }

        @Implementation
        public boolean endCall() {
            calls.add("end");
            return true;
        }
    }

    @Before
    public void setUp() {
        // Each test starts with fresh app singletons and no network.
        TestSupport.resetSingletons();
        TestSupport.network(app, false);
        RecordingTelecom.calls.clear();
    }

    /**
     * Needs the click to start an activity; otherwise getNextStartedActivity returns null and the
     * launch has no intent to use.
     */
    private <T extends Activity> T openFromHome(int entry, Class<T> screen) {
        TestSupport.launch(MainActivity.class, new Intent()).findViewById(entry).performClick();
        return TestSupport.launch(screen, shadowOf(app).getNextStartedActivity());
    }

    private void notificationAccess() {
        // The enabled-listeners secure setting holds flattened component names; writing only this
        // app's listener grants notification access, and writing an empty string later takes it
        // away.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationListener.class).flattenToString());
    }

    private static void grantRequested(Activity activity, ShadowActivity.PermissionsRequest request) {
        // Grants in the shadow application first, so permission checks made inside the callback
        // already see the grant.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        // A zero-filled array reports every permission as PERMISSION_GRANTED, whose value is 0.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
    }

    private void phoneState(String state, int callState) {
        // Sets the TelephonyManager call state as well, so code that queries the state agrees with
        // the broadcast.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(callState);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, NUMBER));
        // Runs the receiver, then advances the clock one second so that delayed posts triggered by
        // the broadcast also run.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The phone rings: the receiver's service opens the call screen. */
    private ServiceController<CallService> ring() {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.CALL_STATE_RINGING);
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("no call service", started);
        assertEquals(CallService.class.getName(), started.getComponent().getClassName());
        // Builds the service from the intent the receiver actually started, then delivers one
        // start with flags 0 and start id 1.
        return Robolectric.buildService(CallService.class, started).create().startCommand(0, 1);
    }

    private CallActivity callScreen() {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Fails unless the very next started activity is the call screen, so nothing else may be
        // started in between.
        assertEquals(CallActivity.class.getName(), next.getComponent().getClassName());
        return TestSupport.launch(CallActivity.class, next);
    }

    @Test
    public void switchStoresTheThemeAfterEachPermissionStep() {
        notificationAccess();
        SettingsActivity settings = openFromHome(R.id.btn_settings, SettingsActivity.class);
        View themeSwitch = settings.findViewById(R.id.switchCallerTheme);
        themeSwitch.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(settings).getLastRequestedPermission();
        // The runtime permission request must carry code 98.
        assertEquals(98, request.requestCode);

        grantRequested(settings, request);
        ShadowActivity.IntentForResult overlay = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(0, overlay.requestCode);
        // The runtime grant alone does not store the theme, because the overlay screen was opened
        // and has not yet returned.
        assertFalse(HawkHelper.isEnableColorCall());

        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(settings).receiveResult(overlay.intent, Activity.RESULT_OK, null);
        assertTrue(HawkHelper.isEnableColorCall());
        assertTrue(((Checkable) themeSwitch).isChecked());

        // With everything granted, a second click just turns the theme off.
        themeSwitch.performClick();
        assertFalse(HawkHelper.isEnableColorCall());

        // Overlay taken back, and notification access lost while its settings page is open.
        ShadowSettings.setCanDrawOverlays(false);
        // Runtime permissions are still granted from earlier, so this click goes straight to the
        // overlay request.
        themeSwitch.performClick();
        overlay = shadowOf(settings).getNextStartedActivityForResult();
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
        shadowOf(settings).receiveResult(overlay.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult access = shadowOf(settings).getNextStartedActivityForResult();
        // After the overlay returns, the missing notification access is asked for with code 3, and
        // the theme stays off until that screen returns with access restored.
        assertEquals(3, access.requestCode);
        assertFalse(HawkHelper.isEnableColorCall());
        notificationAccess();
        shadowOf(settings).receiveResult(access.intent, Activity.RESULT_OK, null);
        assertTrue(HawkHelper.isEnableColorCall());
    }

    @Test
    public void grantingTheLastMissingPermissionGoesOnAndDenyingTurnsTheSwitchBack() {
        notificationAccess();
        ShadowSettings.setCanDrawOverlays(true);
        SettingsActivity settings = openFromHome(R.id.btn_settings, SettingsActivity.class);
        Checkable themeSwitch = settings.findViewById(R.id.switchCallerTheme);
        settings.findViewById(R.id.switchCallerTheme).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(settings).getLastRequestedPermission();
        // One result of -1, which is PERMISSION_DENIED, must uncheck the switch and leave the
        // theme unstored.
        settings.onRequestPermissionsResult(98, request.requestedPermissions, new int[]{-1});
        assertFalse(themeSwitch.isChecked());
        assertFalse(HawkHelper.isEnableColorCall());

        settings.findViewById(R.id.switchCallerTheme).performClick();
        // Granting the last missing permission stores the theme at once, with no overlay or access
        // screen in between.
        grantRequested(settings, shadowOf(settings).getLastRequestedPermission());
        assertTrue(HawkHelper.isEnableColorCall());

        // The permission screen of the first start: the EULA follows the last missing permission.
        shadowOf(app).denyPermissions(request.requestedPermissions);
        // Revoking the same permissions and entering from the splash screen replays the
        // first-start permission flow.
        TestSupport.launch(SplashScreenActivity.class, new Intent()).findViewById(R.id.btn_continue).performClick();
        UserPermissionActivity permissions = TestSupport.launch(UserPermissionActivity.class,
                shadowOf(app).getNextStartedActivity());
        permissions.findViewById(R.id.btn_next).performClick();
        grantRequested(permissions, shadowOf(permissions).getLastRequestedPermission());
        Dialog eula = ShadowDialog.getLatestDialog();
        assertTrue(eula != null && eula.isShowing() && eula.findViewById(R.id.tv_ok) != null);
    }

    @Test
    public void pickedBackgroundIsTheOneTheCallScreenShows() {
        TestSupport.grantEverything(app);
        HawkHelper.setStateColorCall(true);
        Activity picker = openFromHome(R.id.btn_caller_theme,
                com.norretro.caller.name.announcer.com.colorcall.callerscreen.main.MainActivity.class);
        // Idling lets the RecyclerView bind its items, so findViewHolderForAdapterPosition has a
        // holder to return.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView images = picker.findViewById(R.id.rcvBgImages);
        // Position 1 is expected to be the green bundled background, checked below by its resource
        // id.
        images.findViewHolderForAdapterPosition(1).itemView.performClick();

        ring();
        ImageView background = callScreen().findViewById(R.id.img_background_call);
        assertEquals(R.drawable.cc_bg_green, shadowOf(background.getDrawable()).getCreatedFromResId());

        // The video tab: refused, the videos can't be read, and its panel says so.
        ((ViewPager) picker.findViewById(R.id.pageBgColor)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(picker).getLastRequestedPermission();
        // One -1 result denies the storage request that the video tab made.
        picker.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1});
        // The search starts from the video list's grandparent, so it finds the panel on the video
        // page and not a view with the same id elsewhere in the activity.
        View videos = (View) picker.findViewById(R.id.rcvBgVideo).getParent().getParent();
        TextView panel = (TextView) ((ViewGroup) videos.findViewById(R.id.layoutNotNetwork)).getChildAt(0);
        assertTrue(panel.isShown());
        assertEquals(app.getString(R.string.cc_videos_unreadable), panel.getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void callScreenShowsThePhotoPlaceholderAndBothButtonsOnEachBundledBackground() {
        TestSupport.grantEverything(app);
        Activity picker = openFromHome(R.id.btn_caller_theme,
                com.norretro.caller.name.announcer.com.colorcall.callerscreen.main.MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView images = picker.findViewById(R.id.rcvBgImages);
        // Each bundled background is picked in turn before a fresh call screen is launched
        // directly with a number extra.
        for (int i = 0; i < images.getAdapter().getItemCount(); i++) {
            images.findViewHolderForAdapterPosition(i).itemView.performClick();
            CallActivity screen = TestSupport.launch(CallActivity.class, new Intent().putExtra("phone_number", NUMBER));
            View root = screen.getWindow().getDecorView();
            Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            // The background is sampled two pixels in from the left edge at mid-height, away from
            // the centred views.
            int background = picture.getPixel(2, root.getHeight() / 2);
            for (int id : new int[]{R.id.profile_image, R.id.btnAccept, R.id.btnReject}) {
                View shown = screen.findViewById(id);
                int[] at = new int[2];
                shown.getLocationInWindow(at);
                int pixel = picture.getPixel(at[0] + shown.getWidth() / 2, at[1] + shown.getHeight() / 2);
                // The check sums the absolute RGB differences and ignores alpha. For example, a
                // white button on pure green (0,255,0) gives 255+0+255=510, which clears the 60
                // threshold, while near-identical colours fail.
                int difference = Math.abs(Color.red(pixel) - Color.red(background))
                        + Math.abs(Color.green(pixel) - Color.green(background)) + Math.abs(Color.blue(pixel) - Color.blue(background));
                assertTrue(screen.getResources().getResourceEntryName(id) + " on background " + i, difference > 60);
            }
        }
    }

    @Test
    public void ringingOpensTheCallScreenWhoseButtonsReachTelecomAndAnsweringClosesIt() {
        // With every permission granted, the single switch click below turns the theme on without
        // any prompt.
        TestSupport.grantEverything(app);
        // Supplies a contact so the call screen can show a name for NUMBER.
        PhoneProvider.setUp("Alice", NUMBER);
        openFromHome(R.id.btn_settings, SettingsActivity.class).findViewById(R.id.switchCallerTheme).performClick();
        assertTrue(HawkHelper.isEnableColorCall());

        ServiceController<CallService> service = ring();
        CallActivity screen = callScreen();
        assertEquals("Alice", ((TextView) screen.findViewById(R.id.txtName)).getText().toString());
        assertEquals(NUMBER, ((TextView) screen.findViewById(R.id.txtPhone)).getText().toString());

        screen.findViewById(R.id.btnAccept).performClick();
        screen.findViewById(R.id.btnReject).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Both clicks must reach the recording shadow, in click order.
        assertEquals(List.of("accept", "end"), RecordingTelecom.calls);

        // Answering, given as an off-hook broadcast, must both finish the screen and make the
        // service stop itself.
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, TelephonyManager.CALL_STATE_OFFHOOK);
        assertTrue(screen.isFinishing());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        // The system restarts the sticky connection service without an intent.
        assertEquals(Service.START_STICKY, Robolectric.setupService(InCallConnectionService.class).onStartCommand(null, 0, 1));
    }
}
