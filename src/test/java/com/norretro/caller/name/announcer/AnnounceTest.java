/*
 * Drives the announcer app under Robolectric, beginning from MainActivity. It opens each settings
 * screen from there, changes values through the screens' dialogs, then reopens the screens to show
 * that the values were stored. Calls arrive as phone-state broadcasts and SMS as posted
 * notifications. spoken() then runs every TTSService start the app asked for and reports what
 * reached the speech engine. setUp resets shared state, grants permissions, seeds two contacts and
 * their calls, and makes AsyncTask run inline, so each test starts from the same preferences and
 * data.
 */
package com.norretro.caller.name.announcer;

import static com.norretro.caller.name.announcer.TestSupport.grantEverything;
import static com.norretro.caller.name.announcer.TestSupport.launch;
import static com.norretro.caller.name.announcer.TestSupport.network;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norretro.caller.name.announcer.activities.AnnounceActivity;
import com.norretro.caller.name.announcer.activities.CallAnnouncerActivity;
import com.norretro.caller.name.announcer.activities.SMSAnnouncerActivity;
import com.norretro.caller.name.announcer.activities.cursorloader.RecentsCursorLoader;
import com.norretro.caller.name.announcer.listeners.NotificationListener;
import com.norretro.caller.name.announcer.services.FlashLightService;
import com.norretro.caller.name.announcer.services.TTSService;
import com.norretro.caller.name.announcer.utils.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

/**
 * The announce, call and SMS settings screens, calls and SMS announced through TTSService, the
 * unknown-number settings, a call whose broadcast has no number, and recent calls.
 */
@RunWith(RobolectricTestRunner.class)
public class AnnounceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The preference store the screens and services read; tests set switches here directly and
     * read back what the screens wrote.
     */
    private AppPreferences prefs;

    @Before
    public void setUp() {
        // Cleared first so nothing a previous test left in process-wide objects carries over into
        // this one.
        TestSupport.resetSingletons();
        grantEverything(app);
        // Offline, so no step depends on a network answer.
        network(app, false);
        prefs = AppPreferences.appPreferencesWithContext(app);
        // The first contact is stored as +1 555-010-2000, while the tests ring +15550102000, so
        // number matching has to bridge the two formats.
        PhoneProvider.setUp("Bob Stone", "+1 555-010-2000", "Ann", "+15550103000");
        // Runs every AsyncTask on the calling thread, so lookups finish before the next statement.
        AsyncTask.setDefaultExecutor(Runnable::run);
        // The listener keeps its instance in a static field, so a listener built by an earlier
        // test is dropped here.
        ReflectionHelpers.setStaticField(NotificationListener.class, "serviceWeakReference", null);
    }

    /**
     * Reaches a screen the way a user does: MainActivity is launched, its entry is clicked, and
     * the activity that click started is launched with the intent it carried.
     */
    static <T extends Activity> T open(int homeEntry, Class<T> screen) {
        Application app = RuntimeEnvironment.getApplication();
        launch(MainActivity.class, new Intent()).findViewById(homeEntry).performClick();
        return launch(screen, shadowOf(app).getNextStartedActivity());
    }

    /**
     * The dialog shown most recently; every dialog helper below works on it.
     */
    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Confirms the dialog, then lets the main looper run the handlers that store the value and
     * update the screen.
     */
    static void save() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Clicks every list row whose text equals item, passing the index as both position and id; if
     * no row matches, nothing is clicked.
     */
    private static void choose(String item) {
        ListView list = dialog().getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (item.equals(list.getItemAtPosition(i).toString())) list.performItemClick(null, i, i);
        }
    }

    /**
     * Fills a text field of the current dialog and confirms it in one step.
     */
    static void type(int field, String text) {
        ((EditText) dialog().findViewById(field)).setText(text);
        save();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static boolean on(Activity screen, int id) {
        return ((CompoundButton) screen.findViewById(id)).isChecked();
    }

    /**
     * The newest TextToSpeech never reports ready by itself here, so its init listener is called
     * with SUCCESS by hand. Assertions on speech or on engine defaults come after this call.
     */
    private static ShadowTextToSpeech initTts() {
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }

    /**
     * Registers a speech engine that the package manager returns for the TTS service intent. The
     * label is what the engine list shows, and system sets FLAG_SYSTEM.
     */
    private void engine(String name, String label, boolean system) {
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = name;
        info.serviceInfo.name = name + ".Engine";
        info.serviceInfo.nonLocalizedLabel = label;
        info.serviceInfo.applicationInfo = new ApplicationInfo();
        info.serviceInfo.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE), info);
    }

    /**
     * Runs TTSService on each start the app asked for: the text it hands to the engine, then
     * "+flash" if FlashLightService was started; null if neither was.
     */
    static String spoken() {
        Application app = RuntimeEnvironment.getApplication();
        String spoken = null;
        // Each queued start is taken off the queue once, and the loop ends when the queue is
        // empty, so a later call sees only newer starts.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (started.getComponent().getClassName().equals(FlashLightService.class.getName())) {
                // The flash marker is appended to any text so far, but a TTS start handled after
                // it replaces spoken, so the marker remains only when the flash start came last.
                spoken = (spoken == null ? "" : spoken) + "+flash";
                continue;
            }
            // A fresh service for each start, created with the started intent so it reads that
            // start's extras.
            ServiceController<TTSService> service = Robolectric.buildService(TTSService.class, started).create();
            service.startCommand(0, 1);
            ShadowTextToSpeech tts = initTts();
            // Two seconds of looper time let work that the service posts with a delay run before
            // the service is destroyed.
            ShadowLooper.idleMainLooper(2, SECONDS);
            service.destroy();
            // When several speech starts are queued, only the last one's text is kept.
            spoken = tts.getLastSpokenText();
        }
        return spoken;
    }

    /**
     * Sets the call state and broadcasts the same state, so the telephony manager and the
     * broadcast agree. One second of looper time lets receivers act on it.
     */
    static void phoneState(int state, String extraState, String number) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(state);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, extraState)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        ShadowLooper.idleMainLooper(1, SECONDS);
    }

    /**
     * number may be null, as when the broadcast carries no number. The result is null when no
     * service was started.
     */
    static String ring(String number) {
        phoneState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, number);
        return spoken();
    }

    static String sms(NotificationListener listener, String ticker) {
        Application app = RuntimeEnvironment.getApplication();
        // Zeroes the time stored from the previous post, so a post right after it is handled the
        // same as the first.
        ReflectionHelpers.setStaticField(NotificationListener.class, "lastNotificationTime", 0L);
        // The ticker holds sender and body as sender:body; tests put a contact name or a bare
        // number before the colon.
        Notification notification = new Notification.Builder(app, "sms").setTicker(ticker).build();
        // Posted under the package com.sms, which the SMS test sets as the default SMS app.
        listener.onNotificationPosted(new StatusBarNotification("com.sms", "com.sms", 1, null, 0, 0, 0,
                notification, Process.myUserHandle(), 0));
        ShadowLooper.idleMainLooper();
        return spoken();
    }

    @Test
    public void announceSettingsStayAfterReopening() {
        // A French locale, so the defaults written when the screen first opens are the French
        // language and call-text suffix.
        RuntimeEnvironment.setQualifiers("fr-rFR");
        // One system engine and one other engine; later the test picks the other one by its label.
        engine("com.google.android.tts", "Google", true);
        engine("com.other.tts", "Other", false);
        AnnounceActivity screen = open(R.id.btn_announce_settings, AnnounceActivity.class);
        ShadowTextToSpeech tts = initTts();
        assertEquals("fr_FR", prefs.getString("tts_language"));
        assertEquals("vous appelle.", prefs.getString("call_text_after"));

        screen.findViewById(R.id.rl_announce_speed).performClick();
        // Index 3 of the speech-rate list; the reopened screen must show that same entry as its
        // subtitle.
        choose(screen.getResources().getStringArray(R.array.speech_rate_list)[3]);
        save();
        screen.findViewById(R.id.rl_announce_mode).performClick();
        ShadowLooper.idleMainLooper();
        dialog().findViewById(R.id.dialog_cb_vibrate).performClick();
        save();
        screen.findViewById(R.id.rl_announce_volume).performClick();
        ((SeekBar) dialog().findViewById(R.id.seekBar_call_announce_volume)).setProgress(5);
        save();
        screen.findViewById(R.id.rl_tts_engines).performClick();
        // No save after choosing the engine, so the choice alone must be stored, both as the
        // subtitle and as the engine package.
        choose("Other");
        screen.findViewById(R.id.btn_test_voice).performClick();
        // The test-voice button speaks the stored voice_testing_text through the screen's
        // TextToSpeech.
        assertEquals(prefs.getString("voice_testing_text"), tts.getLastSpokenText());

        // Reopening builds a new activity and a new TextToSpeech that again needs its init call;
        // the values below must come from storage, not from the first screen.
        screen = open(R.id.btn_announce_settings, AnnounceActivity.class);
        initTts();
        assertEquals(screen.getResources().getStringArray(R.array.speech_rate_list)[3],
                text(screen, R.id.tv_announce_speed_subtitle));
        // The mode subtitle joins the mode names with a comma and a space, so after vibrate is
        // checked it reads normal, vibrate.
        assertEquals(screen.getString(R.string.normal) + ", " + screen.getString(R.string.vibrate),
                text(screen, R.id.tv_announce_mode_subtitle));
        assertEquals(5, prefs.getInt("voice_call_announce_volume"));
        assertEquals("Other", text(screen, R.id.tv_tts_engines_subtitle));
        assertEquals("com.other.tts", prefs.getString("tts_engine"));
    }

    @Test
    public void callAndSmsSettingsStayAfterReopening() {
        CallAnnouncerActivity call = open(R.id.btn_call_announcer, CallAnnouncerActivity.class);
        // Row and switch clicks toggle: announce and call waiting end up on, and name-only stays
        // off.
        call.findViewById(R.id.switch_call_announce).performClick();
        call.findViewById(R.id.rl_call_waiting).performClick();
        call.findViewById(R.id.rl_initial_delay_call).performClick();
        ((SeekBar) dialog().findViewById(R.id.seekBar_time_delay)).setProgress(5);
        save();
        call.findViewById(R.id.rl_call_repeat_time).performClick();
        // Index 4 of the repeat list is stored here as 5 repeat times.
        choose(call.getResources().getStringArray(R.array.repeat_times_call_list)[4]);
        call.findViewById(R.id.rl_call_text_before).performClick();
        type(R.id.dialog_edit_text, "Hello");
        call.findViewById(R.id.rl_call_customize_unknown_number).performClick();
        // The custom-name radio is picked before the name is typed, and the subtitle then shows
        // that name.
        dialog().findViewById(R.id.rb_dialog_announce_custom_name).performClick();
        type(R.id.et_dialog_unknown_custom_name, "Stranger");

        call = open(R.id.btn_call_announcer, CallAnnouncerActivity.class);
        assertTrue(on(call, R.id.switch_call_announce) && on(call, R.id.switch_call_waiting));
        assertFalse(on(call, R.id.switch_call_announce_name_only));
        assertEquals(5, prefs.getInt("call_initial_delay"));
        assertEquals(5, prefs.getInt("call_announce_repeat_times"));
        assertEquals(call.getResources().getStringArray(R.array.repeat_times_call_list)[4],
                text(call, R.id.tv_call_repeat_subtitle));
        assertEquals("Hello", text(call, R.id.tv_call_text_before_subtitle));
        assertEquals("Stranger", text(call, R.id.tv_call_customize_unknown_subtitle));

        SMSAnnouncerActivity sms = open(R.id.btn_sms_announcer, SMSAnnouncerActivity.class);
        sms.findViewById(R.id.switch_sms_announce).performClick();
        // Each row click toggles its switch: reading content ends up on, and announcing unknown
        // senders ends up off.
        sms.findViewById(R.id.rl_read_sms_content).performClick();
        sms.findViewById(R.id.rl_sms_announce_unknown).performClick();
        sms.findViewById(R.id.rl_sms_text_after).performClick();
        type(R.id.dialog_edit_text, "Bye");

        sms = open(R.id.btn_sms_announcer, SMSAnnouncerActivity.class);
        assertTrue(on(sms, R.id.switch_sms_announce) && on(sms, R.id.switch_read_sms_content));
        assertFalse(on(sms, R.id.switch_sms_announce_unknown));
        assertEquals("Bye", text(sms, R.id.tv_sms_text_after_subtitle));
    }

    @Test
    public void smsScreenGetsTheResultOfTheSettingsItSentTheUserTo() {
        // Without READ_CONTACTS, confirming the dialog the screen shows starts another activity
        // for a result with request code 200.
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        SMSAnnouncerActivity sms = open(R.id.btn_sms_announcer, SMSAnnouncerActivity.class);
        save();
        ShadowActivity.IntentForResult settings = shadowOf(sms).getNextStartedActivityForResult();
        assertEquals(200, settings.requestCode);

        // The permission is granted before the result arrives, and with it the result turns SMS
        // announce on, both on screen and in storage.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        shadowOf(sms).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertTrue(on(sms, R.id.switch_sms_announce));
        assertTrue(prefs.getBoolean("sms_announce_switch"));
    }

    @Test
    public void callsAreAnnouncedAsTheSettingsSay() {
        prefs.putBoolean("call_announce_switch", true);
        // The seeded contact is found despite the other number format, and the name is spoken
        // lower-cased after a leading space.
        assertEquals(" bob stone is calling.", ring("+15550102000"));
        // An unknown number is spoken digit by digit, each digit separated by a space.
        assertEquals(" 5 5 5 0 1 0 9 is calling.", ring("5550109"));

        prefs.putBoolean("call_speak_number_of_unknown_number_switch", false);
        prefs.putString("call_name_for_unknown_number", "Someone");
        // With speaking the number off, the custom unknown name replaces the digits.
        assertEquals(" someone is calling.", ring("5550109"));
        prefs.putBoolean("call_announce_unknown_number_switch", false);
        // With unknown numbers off, no speech is started, yet a known caller is still announced.
        assertNull(ring("5550109"));
        assertEquals(" bob stone is calling.", ring("+15550102000"));
    }

    /**
     * Posts a call-category notification whose title names the caller, as a dialer does for the
     * ringing call. It is returned so the test can remove it later.
     */
    private StatusBarNotification callNotification(NotificationListener listener, String title) {
        Notification notification = new Notification.Builder(app, "call").setContentTitle(title)
                .setCategory(Notification.CATEGORY_CALL).build();
        StatusBarNotification posted = new StatusBarNotification("com.dialer", "com.dialer", 1, null, 0, 0, 0,
                notification, Process.myUserHandle(), 0);
        listener.onNotificationPosted(posted);
        return posted;
    }

    @Test
    public void aRingWithoutANumberIsAnnouncedOnlyAsThisCallsCaller() {
        prefs.putBoolean("call_announce_switch", true);
        // Nothing tells this call's number; the newest call-log row (Ann) is an earlier call.
        assertNull(ring(null));

        // The listener is built only after the first ring, so that ring had no notification naming
        // its caller.
        NotificationListener listener = Robolectric.buildService(NotificationListener.class).create().get();
        StatusBarNotification bob = callNotification(listener, "Bob Stone");
        // While the dialer's notification is titled with a contact name, a ring without a number
        // announces that contact.
        assertEquals(" bob stone is calling.", ring(null));
        listener.onNotificationRemoved(bob);
        // With the notification removed and the phone idle, TTSService is stopped.
        phoneState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals(TTSService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // Ann calls: the first broadcast has no number, and the ended call's notification is gone.
        assertNull(ring(null));
        // Once a broadcast brings the number, that number's contact is announced.
        assertEquals(" ann is calling.", ring("+15550103000"));
        phoneState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, null);
        // A withheld number: the dialer's notification names nobody.
        callNotification(listener, "Unknown");
        // A title that matches no contact gives no announcement.
        assertNull(ring(null));
    }

    @Test
    public void answeringHangingUpScreenOffAndTheNotificationStopTheAnnouncement() {
        prefs.putBoolean("call_announce_switch", true);
        // The ring's service start is kept so the stop caused by answering can be matched against
        // the same component.
        phoneState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, "5550109");
        Intent started = shadowOf(app).getNextStartedService();
        phoneState(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK, "5550109");
        assertEquals(started.getComponent(), shadowOf(app).getNextStoppedService().getComponent());

        // With restore on and 3 stored as the user's music volume, going idle sets the music
        // stream back to 3 after the looper runs.
        prefs.putBoolean("audio_restore_music_volume", true);
        prefs.putInt("audio_user_music_volume", 3);
        phoneState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, "5550109");
        ShadowLooper.idleMainLooper(2, SECONDS);
        assertEquals(3, app.getSystemService(AudioManager.class).getStreamVolume(AudioManager.STREAM_MUSIC));

        // A service built from the ring's own intent, to check the ways it stops itself.
        TTSService service = Robolectric.buildService(TTSService.class, started).create().startCommand(0, 1).get();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(service).isStoppedBySelf());

        // The content intent of the foreground notification starts TTSService again, and a service
        // started with that intent stops itself.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        Intent stop = shadowOf(notification.contentIntent).getSavedIntent();
        service = Robolectric.buildService(TTSService.class, stop).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void smsIsAnnouncedWithAndWithoutItsContent() {
        prefs.putBoolean("sms_announce_switch", true);
        // Tickers are read only from notifications posted by the default SMS package.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.sms");
        NotificationListener listener = Robolectric.buildService(NotificationListener.class).create().get();
        // The ticker is split at its first colon only: with content off the sender and the fixed
        // suffix are spoken, and with content on the body keeps 5:30.
        assertEquals("SMS from: Ann Thank you.", sms(listener, "Ann:see you at 5:30"));
        prefs.putBoolean("sms_read_content", true);
        assertEquals("SMS from: Ann Thank you. see you at 5:30", sms(listener, "Ann:see you at 5:30"));

        prefs.putBoolean("sms_read_content", false);
        // An unknown sender is spoken as one unspaced number here, unlike the digit-by-digit form
        // used for calls.
        assertEquals("SMS from: 5550109 Thank you.", sms(listener, "5550109:hi"));
        prefs.putBoolean("sms_speak_number_of_unknown_number_switch", false);
        prefs.putString("sms_name_for_unknown_number", "Someone");
        assertEquals("SMS from: Someone Thank you.", sms(listener, "5550109:hi"));
        prefs.putBoolean("sms_announce_unknown_number_switch", false);
        assertNull(sms(listener, "5550109:hi"));
    }

    @Test
    public void recentCallsOfANumberOrAName() {
        // A number in a third format still finds exactly one call, and the row returns the number
        // as stored.
        Cursor calls = new RecentsCursorLoader(app, "+1 (555) 010-2000", null).loadInBackground();
        assertEquals(1, calls.getCount());
        calls.moveToFirst();
        assertEquals("+1 555-010-2000", RecentsCursorLoader.getRecentCallFromCursor(calls).number);

        // With an empty number the name is searched instead.
        calls = new RecentsCursorLoader(app, "", "Ann").loadInBackground();
        calls.moveToFirst();
        assertEquals("+15550103000", RecentsCursorLoader.getRecentCallFromCursor(calls).number);
        // With neither number nor name, every call is returned, two with the seeded data.
        assertEquals(2, new RecentsCursorLoader(app, null, null).loadInBackground().getCount());
    }
}
