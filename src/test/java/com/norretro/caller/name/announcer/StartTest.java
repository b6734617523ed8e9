/*
 * Launches the splash screen as a first, returning and shortcut start, and the home screen, then
 * checks which screen each start or tap leads to by reading the started intent from the shadow
 * application. assertOpens also launches that screen, so a screen that fails during its lifecycle
 * fails the test too. Set-up clears the singletons and marks the network as connected. Tests that
 * take the returning-user path first grant all permissions, accept the EULA and set the firstTime
 * preference themselves.
 */
package com.norretro.caller.name.announcer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static com.norretro.caller.name.announcer.TestSupport.grantEverything;
import static com.norretro.caller.name.announcer.TestSupport.launch;
import static com.norretro.caller.name.announcer.TestSupport.network;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.calldorado.Calldorado;
import com.norretro.caller.name.announcer.activities.AnnounceActivity;
import com.norretro.caller.name.announcer.activities.CallAnnouncerActivity;
import com.norretro.caller.name.announcer.activities.CallerIDActivity;
import com.norretro.caller.name.announcer.activities.FlashLightAlertsActivity;
import com.norretro.caller.name.announcer.activities.ManageContactsActivity;
import com.norretro.caller.name.announcer.activities.SMSAnnouncerActivity;
import com.norretro.caller.name.announcer.activities.SettingsActivity;
import com.norretro.caller.name.announcer.activities.UpdateActivity;
import com.norretro.caller.name.announcer.activities.UserPermissionActivity;
import com.norretro.caller.name.announcer.activities.menu.AboutActivity;
import com.norretro.caller.name.announcer.activities.menu.FAQsActivity;
import com.norretro.caller.name.announcer.activities.menu.FeedbackActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/**
 * The app's start: first-run terms, the permission screen and EULA, the home screen, the
 * launcher shortcuts' extras and every home-screen entry.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        // Online by default, which the returning-launch test needs to reach its store page; the
        // second-launch test turns it off.
        network(app, true);
    }

    /**
     * Removes and returns the oldest started intent, or null if nothing has started.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * The assertion message names the expected screen when nothing started; launching with the
     * same intent passes its extras on.
     */
    private void assertOpens(Class<? extends Activity> screen) {
        Intent next = nextStarted();
        assertNotNull("nothing started, expected " + screen.getSimpleName(), next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        launch(screen, next);
    }

    @Test
    public void firstLaunchShowsTheTermsAndContinueAsksForMissingPermissions() {
        // Nothing is stored yet, so the splash screen shows the get-started panel.
        SplashScreenActivity splash = launch(SplashScreenActivity.class, new Intent());
        View panel = splash.findViewById(R.id.ll_get_started);
        assertEquals(View.VISIBLE, panel.getVisibility());

        // With no permissions granted, Continue leads to the permission screen.
        splash.findViewById(R.id.btn_continue).performClick();
        assertOpens(UserPermissionActivity.class);
    }

    @Test
    public void withEverythingGrantedTheEulaLeadsHome() {
        // Walks the launcher start, Continue, the permission screen's next button and the EULA
        // dialog's OK.
        TestSupport.acceptEulaFromLauncher(app);

        assertEquals(Boolean.TRUE, Calldorado.getAcceptedConditions(app).get(Calldorado.Condition.EULA));
        assertOpens(MainActivity.class);
    }

    @Test
    public void secondLaunchGoesHomeWithoutThePanel() {
        grantEverything(app);
        // Offline, the splash screen skips the store check and goes straight home.
        network(app, false);
        Calldorado.acceptConditions(app, Collections.singletonMap(Calldorado.Condition.EULA, true));
        // firstTime set to true marks the first run as done, so the panel stays hidden.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("firstTime", true).commit();

        SplashScreenActivity splash = launch(SplashScreenActivity.class, new Intent());
        assertEquals(View.GONE, splash.findViewById(R.id.ll_get_started).getVisibility());
        assertOpens(MainActivity.class);
    }

    @Test
    public void returningLaunchOnlineOpensUpdateForAnotherStoreVersionAndHomeForThisOne() throws Exception {
        grantEverything(app);
        Calldorado.acceptConditions(app, Collections.singletonMap(Calldorado.Condition.EULA, true));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("firstTime", true).commit();
        // Read on every request, so changing it later changes the next answer.
        String[] storeVersion = {"8.0"};
        HttpServer store = TestSupport.storePage(app, storeVersion);

        launch(SplashScreenActivity.class, new Intent());
        // The store check runs off the main thread, so the test waits until it starts a screen.
        TestSupport.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The store reports 8.0, not the installed 7.9, so the update screen opens.
        assertOpens(UpdateActivity.class);
        storeVersion[0] = "7.9";
        launch(SplashScreenActivity.class, new Intent());
        TestSupport.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The server stops only after the second check has started its screen.
        store.stop(0);
        assertOpens(MainActivity.class);
    }

    @Test
    public void eachShortcutExtraOpensItsScreen() {
        // Extras that the launcher shortcuts put on the splash intent, paired by index with the
        // screens they should open.
        String[] extras = {"call_announce", "sms_announce", "caller_theme", "announce_settings",
                "flashlight_alert", "manage_contacts"};
        Class<?>[] screens = {CallAnnouncerActivity.class, SMSAnnouncerActivity.class,
                com.norretro.caller.name.announcer.com.colorcall.callerscreen.main.MainActivity.class,
                AnnounceActivity.class, FlashLightAlertsActivity.class, ManageContactsActivity.class};
        for (int i = 0; i < extras.length; i++) {
            // Nothing is granted and no EULA is accepted in this test, so the extra alone decides
            // the screen.
            launch(SplashScreenActivity.class, new Intent().putExtra(extras[i], true));
            assertOpens(screens[i].asSubclass(Activity.class));
        }
    }

    @Test
    public void eachHomeEntryOpensItsScreen() {
        grantEverything(app);
        MainActivity home = launch(MainActivity.class, new Intent());
        // Entries and screens are paired by index, and all are clicked on one home screen because
        // started screens are only recorded.
        int[] entries = {R.id.btn_call_announcer, R.id.btn_sms_announcer, R.id.btn_announce_settings,
                R.id.btn_flash_alerts, R.id.btn_manage_contacts, R.id.btn_caller_theme, R.id.btn_settings,
                R.id.btn_caller_id};
        Class<?>[] screens = {CallAnnouncerActivity.class, SMSAnnouncerActivity.class, AnnounceActivity.class,
                FlashLightAlertsActivity.class, ManageContactsActivity.class,
                com.norretro.caller.name.announcer.com.colorcall.callerscreen.main.MainActivity.class,
                SettingsActivity.class, CallerIDActivity.class};
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            assertOpens(screens[i].asSubclass(Activity.class));
        }
        // Menu positions 0, 1 and 2 open About, FAQs and Feedback.
        Class<?>[] menu = {AboutActivity.class, FAQsActivity.class, FeedbackActivity.class};
        for (int i = 0; i < menu.length; i++) {
            home.findViewById(R.id.btn_menu).performClick();
            // Each menu click shows a new dialog, and the latest one is the one just opened.
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            dialog.getListView().performItemClick(null, i, i);
            assertOpens(menu[i].asSubclass(Activity.class));
        }
    }
}
