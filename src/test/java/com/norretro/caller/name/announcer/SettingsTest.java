/*
 * Drives the app from its home screen under Robolectric and checks the intents that the settings
 * rows and the About, FAQs and Feedback screens start, the update check against a local store
 * page, the more-apps grid and the language switch. Each step clicks a view, takes the next
 * started intent from the shadow application and, when a screen is expected, launches it with that
 * intent. Set-up clears the app's singletons and marks the network as offline, so any test that
 * needs the network or a store page arranges that itself. Work that finishes on a background
 * thread is waited for with TestSupport.await, which idles the main looper.
 */
package com.norretro.caller.name.announcer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.norretro.caller.name.announcer.TestSupport.await;
import static com.norretro.caller.name.announcer.TestSupport.launch;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.calldorado.Calldorado;
import com.norretro.caller.name.announcer.activities.MoreAppsActivity;
import com.norretro.caller.name.announcer.activities.SettingsActivity;
import com.norretro.caller.name.announcer.activities.UpdateActivity;
import com.norretro.caller.name.announcer.activities.menu.AboutActivity;
import com.norretro.caller.name.announcer.activities.menu.FAQsActivity;
import com.norretro.caller.name.announcer.activities.menu.FeedbackActivity;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.Locale;

/**
 * Settings rows, the menu screens, the store version check, more apps and the app language, each
 * reached from the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Package id that the store links built by the app are expected to carry.
     */
    private static final String PKG = "com.norretro.caller.name.announcer";
    /**
     * Address that the terms and privacy-policy entries are expected to open, on both the settings
     * and About screens.
     */
    private static final String POLICY = "https://policies.example/privacy-policy.html";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Static singletons outlive each test's application, so preferences such as store_page_url
        // from one test would otherwise leak into the next.
        TestSupport.resetSingletons();
        // Offline by default, so the more-apps test first sees the offline state and only connects
        // afterwards.
        TestSupport.network(app, false);
    }

    /**
     * Removes and returns the oldest intent started on the application, or null if there is none;
     * a second call returns the next intent, so a test that only wants to wait for an intent must
     * use peek.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Expects the click to start any activity synchronously; a start made later from a background
     * thread has to be awaited before next() can see it.
     */
    private Intent click(Activity screen, int view) {
        screen.findViewById(view).performClick();
        return next();
    }

    /**
     * Fails unless the intent names the expected class, then runs that screen through its
     * lifecycle with the same intent, so its extras reach it as they would in the app.
     */
    private <T extends Activity> T open(Intent started, Class<T> screen) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return launch(screen, started);
    }

    /**
     * Reaches settings the way a user does: home screen, then its settings button.
     */
    private SettingsActivity settings() {
        return open(click(launch(MainActivity.class, new Intent()), R.id.btn_settings), SettingsActivity.class);
    }

    /**
     * item is the row's position in the home menu dialog: 0 opens About, 1 FAQs and 2 Feedback.
     */
    private <T extends Activity> T menu(int item, Class<T> screen) {
        click(launch(MainActivity.class, new Intent()), R.id.btn_menu);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        // The menu button shows a dialog, so click's intent result is not used; the screen is
        // started by the list item instead.
        return open(next(), screen);
    }

    /**
     * The subject is matched as a prefix and the body as a substring, so an empty body matches any
     * text, but a missing extra still fails because contains is then called on null.
     */
    private static void assertMail(Intent mail, String subject, String body) {
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith(subject));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(body));
    }

    @Test
    public void eachSettingsRowStartsItsIntent() {
        // Robolectric only records started activities without creating them, so every row below is
        // clicked on this same settings screen.
        SettingsActivity settings = settings();
        // The installed version name is 7.9; About shows it as v7.9, and the version checks in
        // these tests compare the store page against it.
        assertEquals("Version 7.9", ((TextView) settings.findViewById(R.id.tvAppVersion)).getText().toString());
        assertEquals("market://details?id=" + PKG, click(settings, R.id.rlRateUs).getDataString());
        assertMail(click(settings, R.id.rlReportIssue), "Issue", "MANUFACTURER - " + Build.BRAND);
        assertMail(click(settings, R.id.rlSuggestions), "Suggestion", "");
        assertMail(click(settings, R.id.rlContactUs), "Contact Us", "");
        open(click(settings, R.id.rlMoreApps), MoreAppsActivity.class);
        // The share row starts a chooser, and the actual share intent travels inside it as
        // EXTRA_INTENT.
        Intent share = click(settings, R.id.rlShareApp).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=" + PKG, share.getStringExtra(Intent.EXTRA_TEXT));
        // The caller-info row opens the Calldorado SDK's settings screen, which has the same
        // simple name as the app's own SettingsActivity.
        assertEquals(com.calldorado.ui.settings.SettingsActivity.class.getName(),
                click(settings, R.id.rlCallerInfo).getComponent().getClassName());
        assertEquals(POLICY, click(settings, R.id.btnPrivacyPolicy).getDataString());
        assertEquals(POLICY, click(settings, R.id.btnTerms).getDataString());
    }

    @Test
    public void menuScreensOpenTheirLinksAndMails() {
        AboutActivity about = menu(0, AboutActivity.class);
        assertEquals("v7.9", ((TextView) about.findViewById(R.id.tv_app_version)).getText().toString());
        // Terms and privacy policy open the same address here as on the settings screen.
        assertEquals(POLICY, click(about, R.id.tv_terms).getDataString());
        assertEquals(POLICY, click(about, R.id.tv_privacy_policy).getDataString());
        open(click(about, R.id.tv_more_apps), MoreAppsActivity.class);

        FAQsActivity faqs = menu(1, FAQsActivity.class);
        View answer = faqs.findViewById(R.id.tv_ans_3);
        // Clicking the third question twice toggles its answer from hidden to visible and back.
        click(faqs, R.id.ll_que_3);
        assertEquals(View.VISIBLE, answer.getVisibility());
        click(faqs, R.id.ll_que_3);
        assertEquals(View.GONE, answer.getVisibility());
        assertMail(click(faqs, R.id.help_contact_us), "Caller Name Announcer", "");

        FeedbackActivity feedback = menu(2, FeedbackActivity.class);
        // The report text carries the brand, the manufacturer with the model, and the OS release
        // with the app version.
        String report = click(feedback, R.id.tv_report_issue).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(report.contains("MANUFACTURER - " + Build.BRAND) && report.contains("Model - " + Build.MANUFACTURER
                + " " + Build.MODEL) && report.contains("Android & App Version - " + Build.VERSION.RELEASE + " / 7.9"));
        assertMail(click(feedback, R.id.tv_give_suggestion), "Caller Name Announcer", "");
        assertMail(click(feedback, R.id.btn_contact_us), "Caller Name Announcer", "");
        assertEquals("market://details?id=" + PKG, click(feedback, R.id.tv_rate_us).getDataString());
    }

    @Test
    public void versionCheckReportsNewerSameAndUnreachable() throws Exception {
        // A one-element array, because the server's handler reads version[0] on every request, so
        // later assignments change what the store page reports.
        String[] storeVersion = {"8.0"};
        // storePage also saves the server's address as the app's store_page_url, so the check
        // reads this page.
        HttpServer store = TestSupport.storePage(app, storeVersion);

        SettingsActivity settings = settings();
        settings.findViewById(R.id.rlAppVersion).performClick();
        // The check answers from a background thread; peek waits for the intent without removing
        // it, so next() can still hand it to open.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        UpdateActivity update = open(next(), UpdateActivity.class);
        assertEquals("market://details?id=" + PKG, click(update, R.id.update_btn).getDataString());
        // With no store app, the web listing opens.
        shadowOf(app).checkActivities(true);
        // This browser entry resolves only the web listing's view intent, so once checkActivities
        // is on, the market intent finds no activity and the button falls back to the web address.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Browser";
        String web = "https://play.google.com/store/apps/details?id=" + PKG;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        assertEquals(web, click(update, R.id.update_btn).getDataString());

        // The store version now equals the installed one, so the About check shows its progress
        // dialog, reports the latest-version toast and closes the dialog.
        storeVersion[0] = "7.9";
        AboutActivity about = menu(0, AboutActivity.class);
        about.findViewById(R.id.tv_check_for_update).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        await(() -> "You have the latest version.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With the server stopped, the check reports the failure in a toast and starts no screen,
        // which assertNull confirms.
        store.stop(0);
        settings.findViewById(R.id.rlAppVersion).performClick();
        await(() -> "Could not reach the store to check for updates.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(next());
    }

    @Test
    public void moreAppsListsTheDocumentAndOpensATappedLink() throws Exception {
        SettingsActivity settings = settings();
        // Offline, the more-apps screen shows a dialog and an empty grid.
        MoreAppsActivity offline = open(click(settings, R.id.rlMoreApps), MoreAppsActivity.class);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ((RecyclerView) offline.findViewById(R.id.recycler_View)).getAdapter().getItemCount());

        // A device creates the app's content providers, Picasso's among them, when the app starts.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Names a local JSON file as the database address for the more-apps list; it is cleared
        // once the grid has loaded so that later tests do not read it.
        System.setProperty("firebase.database.url", new File("stubs/firebase/more-apps.json").toURI().toString());
        TestSupport.network(app, true);
        MoreAppsActivity more = open(click(settings, R.id.rlMoreApps), MoreAppsActivity.class);
        RecyclerView grid = more.findViewById(R.id.recycler_View);
        // Loading is asynchronous, so the test waits until the grid holds all three entries.
        await(() -> grid.getChildCount() == 3);
        System.clearProperty("firebase.database.url");
        View second = grid.getChildAt(1);
        assertEquals("Call Notes", ((TextView) second.findViewById(R.id.appName)).getText().toString());
        // The ad label is visible on the second entry and INVISIBLE, keeping its space, on the
        // first.
        assertEquals(View.VISIBLE, second.findViewById(R.id.tv_ad).getVisibility());
        assertEquals(View.INVISIBLE, grid.getChildAt(0).findViewById(R.id.tv_ad).getVisibility());
        second.performClick();
        Intent link = next();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://apps.example/call-notes", link.getDataString());

        // With activity checking on, nothing resolves the link, so the same tap now shows the
        // no_app_found toast instead.
        shadowOf(app).checkActivities(true);
        second.performClick();
        assertEquals(app.getString(R.string.no_app_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chosenLanguageIsInForceAfterARestart() {
        SettingsActivity settings = settings();
        settings.findViewById(R.id.rlLanguage).performClick();
        // Idling the looper lets the language dialog appear before its list is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Choosing item 1 restarts the app through the splash screen and finishes settings.
        assertEquals(SplashScreenActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(settings.isFinishing());

        // A fresh process: the system's locale again, the app's objects rebuilt from storage.
        Locale.setDefault(Locale.ENGLISH);
        // Putting the resources back to English, as a new process starts with the system locale,
        // means the check below can only pass if the saved choice is applied at start-up.
        Configuration system = new Configuration(app.getResources().getConfiguration());
        system.setLocale(Locale.ENGLISH);
        app.getResources().updateConfiguration(system, null);
        TestSupport.resetSingletons();
        // Permissions, an accepted EULA and the firstTime flag let the splash screen go straight
        // home.
        TestSupport.grantEverything(app);
        Calldorado.acceptConditions(app, Collections.singletonMap(Calldorado.Condition.EULA, true));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("firstTime", true).commit();

        launch(SplashScreenActivity.class, new Intent());
        MainActivity home = open(next(), MainActivity.class);
        // Item 1 of the language list is Spanish.
        assertEquals("es", home.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
