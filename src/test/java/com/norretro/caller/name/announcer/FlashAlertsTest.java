/*
 * Exercises flash alerts: the settings screen and its dialogs, the app picker, and flashing on
 * calls, SMS and app notifications. It also covers the conditions that block a flash and the ways
 * a running flash stops. setUp adds a camera with a flash, records every torch change in a list,
 * adds an accelerometer, and stores on and off times of 60 and 40 ms. Flash starts are captured as
 * service intents, and run() then executes them through controllers. Those controllers are kept,
 * so that @After can destroy each service and join its worker thread before the next test starts.
 */
package com.norretro.caller.name.announcer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.display.DisplayManager;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norretro.caller.name.announcer.activities.FlashLightAlertsActivity;
import com.norretro.caller.name.announcer.activities.notification.NotificationActivity;
import com.norretro.caller.name.announcer.listeners.NotificationListener;
import com.norretro.caller.name.announcer.services.FlashLightService;
import com.norretro.caller.name.announcer.utils.AppPreferences;
import com.norretro.caller.name.announcer.utils.SelectedApps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/** Flash alerts: the settings screen, the app picker, flashing on calls, SMS and apps, and stopping. */
@RunWith(RobolectricTestRunner.class)
public class FlashAlertsTest {

    /**
     * Every test reads and writes the app's real preferences through the prefs field.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Synchronized because the service's worker thread may be switching the torch while the test
     * thread reads this list.
     */
    private final List<Boolean> torch = Collections.synchronizedList(new ArrayList<>());
    private final List<ServiceController<FlashLightService>> flashes = new ArrayList<>();
    private AppPreferences prefs;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        TestSupport.network(app, false);
        TestSupport.grantEverything(app);
        // The timestamp is static on the listener and persists across instances, so it is zeroed
        // here and again before later posts.
        ReflectionHelpers.setStaticField(NotificationListener.class, "lastNotificationTime", 0L);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.sms");
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        CameraManager cameras = app.getSystemService(CameraManager.class);
        // Camera "0" is given a flash unit so the flash service has a torch to switch.
        shadowOf(cameras).addCamera("0", back);
        cameras.registerTorchCallback(new CameraManager.TorchCallback() {
            @Override
            public void onTorchModeChanged(String cameraId, boolean on) {
                torch.add(on);
            }
        }, null);
        // The accelerometer lets the shake-to-stop test deliver sensor events.
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        prefs = AppPreferences.appPreferencesWithContext(app);
        // Stored times in ms: 60 on and 40 off, so one blink lasts at least 100 ms.
        prefs.putInt("flash_on_time", 60);
        prefs.putInt("flash_off_time", 40);
    }

    @After
    public void stopWorkers() throws InterruptedException {
        // Destroying each service and then waiting for its thread keeps a worker from switching
        // the torch during a later test.
        for (ServiceController<FlashLightService> flash : flashes) joinWorker(flash.destroy().get());
    }

    private void await(BooleanSupplier condition) {
        // Polls up to 500 times at 10 ms intervals, about five seconds, and idles the main looper
        // each time so posted work can change the condition.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The last FlashLightService intent that next gives, or null; drains the others. */
    private static Intent flashIn(Supplier<Intent> next) {
        // Every intent is consumed and intents for other services are ignored. If several flash
        // intents were queued, only the last one is returned.
        Intent found = null;
        for (Intent i; (i = next.get()) != null; )
            if (FlashLightService.class.getName().equals(i.getComponent().getClassName())) found = i;
        return found;
    }

    private Intent startedFlash() {
        return flashIn(shadowOf(app)::getNextStartedService);
    }

    /** Runs the service as the system would for the app's start intent. */
    private FlashLightService run(Intent intent) {
        // startId is the number of controllers so far, so each run in a test gets a distinct id,
        // starting at 1.
        assertNotNull("flash not started", intent);
        ServiceController<FlashLightService> flash = Robolectric.buildService(FlashLightService.class, intent).create();
        flashes.add(flash);
        flash.startCommand(0, flashes.size());
        return flash.get();
    }

    /**
     * Reads the service's private worker thread and waits at most five seconds for it to end; the
     * call returns even if the thread is still alive.
     */
    private void joinWorker(FlashLightService flash) throws InterruptedException {
        ((Thread) ReflectionHelpers.getField(flash, "thread")).join(5000);
    }

    private void phone(int state, String extra) {
        // The call state is set to match the broadcast. Idling the looper for one second then lets
        // any delayed work from the receiver run.
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(state);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, extra).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5550100"));
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
    }

    private void ring() {
        phone(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING);
    }

    private void post(NotificationListener listener, String pkg, String ticker) {
        // The ticker carries the test's text, written as sender:message where an SMS is simulated.
        Notification n = new Notification.Builder(app, "c").setTicker(ticker).build();
        // The notification is posted as this process and user, with id 1, no tag, and the current
        // time.
        listener.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, Process.myUid(), 0, 0, n,
                Process.myUserHandle(), System.currentTimeMillis()));
    }

    private void on(String... keys) {
        // The master switch is always turned on, plus the given keys.
        prefs.putBoolean("flash_alert_switch", true);
        for (String key : keys) prefs.putBoolean(key, true);
    }

    private AlertDialog open(FlashLightAlertsActivity screen, int row) {
        screen.findViewById(row).performClick();
        ShadowLooper.idleMainLooper();
        // Returns the dialog the row opened. The cast fails if the row showed some other dialog
        // type.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(FlashLightAlertsActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsAreStoredAndShownOnReopen() {
        TestSupport.launch(MainActivity.class, new Intent()).findViewById(R.id.btn_flash_alerts).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        FlashLightAlertsActivity screen = TestSupport.launch(FlashLightAlertsActivity.class, opened);
        // Each row click toggles its switch. The reopened screen must show every resulting state.
        for (int row : new int[]{R.id.ll_flash_alerts, R.id.ll_flash_sms, R.id.ll_screen_on, R.id.ll_shake_phone})
            screen.findViewById(row).performClick();
        screen.findViewById(R.id.switch_flash_notification).performClick();

        AlertDialog pattern = open(screen, R.id.rl_flash_pattern);
        pattern.findViewById(R.id.pattern_flashy).performClick();
        // The pattern choice starts a test flash straight away. The flashy pattern is expected to
        // use 60 ms on and 400 ms off.
        Intent test = startedFlash();
        assertEquals("flash_for_test", test.getStringExtra("flash_for"));
        assertEquals(60, test.getIntExtra("flash_on_time", 0));
        assertEquals(400, test.getIntExtra("flash_off_time", 0));
        pattern.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming the pattern dialog must stop the test flash through the stop action.
        assertEquals("action_stop_service_flash", startedFlash().getAction());

        // The two pickers set 5 SMS blinks and 1 notification blink. The reopened subtitle expects
        // "1 time" in the singular.
        AlertDialog count = open(screen, R.id.rl_number_of_flash);
        ((NumberPicker) count.findViewById(R.id.np_sms_times)).setValue(5);
        ((NumberPicker) count.findViewById(R.id.np_notification_times)).setValue(1);
        count.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        AlertDialog modes = open(screen, R.id.rl_allow_flash_in_mode);
        modes.findViewById(R.id.dialog_cb_normal).performClick();
        // After clicking normal, the expected result is that no mode is left. Confirming must then
        // keep the dialog open with a toast.
        modes.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue("a mode is required", modes.isShowing());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        modes.findViewById(R.id.dialog_cb_vibrate).performClick();
        modes.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Slider position 3 is expected to show as 20% after reopening.
        AlertDialog battery = open(screen, R.id.ll_battery_percentage);
        ((SeekBar) battery.findViewById(R.id.seekBar_battery_progress)).setProgress(3);
        battery.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // Reopening with the same intent re-reads everything from storage.
        FlashLightAlertsActivity again = TestSupport.launch(FlashLightAlertsActivity.class, opened);
        boolean[] expected = {true, true, true, true, true, false, true};
        int[] switches = {R.id.switch_flash_alert, R.id.switch_flash_call_alert, R.id.switch_flash_sms_alert,
                R.id.switch_flash_notification, R.id.switch_screen_on, R.id.switch_shake_phone, R.id.switch_power_button};
        for (int i = 0; i < switches.length; i++)
            assertEquals("switch " + i, expected[i], ((SwitchCompat) again.findViewById(switches[i])).isChecked());
        assertEquals(app.getString(R.string.flash_pattern_flashy), text(again, R.id.tv_flash_pattern_subtitle));
        assertEquals("SMS: 5 times, Notification: 1 time", text(again, R.id.tv_number_of_flash_subtitle));
        assertEquals(app.getString(R.string.vibrate), text(again, R.id.tv_allow_flash_in_mode_subtitle));
        assertEquals("20%", text(again, R.id.tv_flash_battery_percent));
    }

    @Test
    public void switchesAskForAccessFirstAndStayOff() {
        // Phone-state permission and notification access are both missing, so the call and
        // notification switches must prompt instead of turning on.
        shadowOf(app).denyPermissions(android.Manifest.permission.READ_PHONE_STATE);
        android.provider.Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
        on("flash_alert_switch_sms");
        prefs.putBoolean("flash_alert_switch_call", false);
        FlashLightAlertsActivity screen = TestSupport.launch(FlashLightAlertsActivity.class, new Intent());
        SwitchCompat call = screen.findViewById(R.id.switch_flash_call_alert);
        call.performClick();
        assertFalse(call.isChecked() || prefs.getBoolean("flash_alert_switch_call"));
        assertTrue("permission prompt", ShadowDialog.getLatestDialog().isShowing());
        // Confirming the notification-access prompt opens the access screen with request code 501.
        screen.findViewById(R.id.ll_flash_notification).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(501, shadowOf(screen).getNextStartedActivityForResult().requestCode);

        SwitchCompat master = screen.findViewById(R.id.switch_flash_alert);
        // The master switch was stored as on. The first click turns it off even without access.
        master.performClick();
        assertFalse("turned off without access", prefs.getBoolean("flash_alert_switch"));
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Turning the master switch back on without access must fail and show exactly one more
        // prompt.
        master.performClick();
        assertFalse(master.isChecked() || prefs.getBoolean("flash_alert_switch"));
        assertEquals("one access prompt", dialogs + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void appPickerListsChosenAppsFirstAndStoresTheTicks() {
        // Three launcher apps are registered. Each label is built from the package name, so
        // com.alpha becomes Alpha by taking the letter at index 4, upper-casing it, and appending
        // the rest.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (String pkg : new String[]{"com.alpha", "com.zoom", "com.sms"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = pkg;
            info.activityInfo.name = pkg + ".Main";
            info.activityInfo.applicationInfo = new ApplicationInfo();
            info.activityInfo.applicationInfo.packageName = pkg;
            info.nonLocalizedLabel = pkg.substring(4, 5).toUpperCase() + pkg.substring(5);
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, info);
        }
        SelectedApps selected = SelectedApps.init(app);
        // Zoom is pre-selected so it must be listed first. com.sms is the default SMS package and
        // is expected to be missing from the list.
        selected.putBoolean("com.zoom", true);
        on();
        TestSupport.launch(FlashLightAlertsActivity.class, new Intent()).findViewById(R.id.ll_flash_notification).performClick();
        NotificationActivity picker = TestSupport.launch(NotificationActivity.class, shadowOf(app).getNextStartedActivity());
        RecyclerView list = picker.recyclerView;
        // The adapter is set once the app list has loaded. Waiting until every item has a child
        // view makes the getChildAt indexing below valid.
        await(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount());

        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.app_name)).getText().toString());
        assertEquals(Arrays.asList("Zoom", "Alpha"), names);
        // Row clicks toggle selection, so Zoom goes off and Alpha goes on.
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        assertFalse(selected.getBoolean("com.zoom"));
        assertTrue(selected.getBoolean("com.alpha"));

        CheckBox all = picker.findViewById(R.id.checkbox_select_all);
        all.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(selected.getBoolean("com.zoom") && selected.getBoolean("com.alpha"));
        // Clearing select-all must untick every app and also store the select-all preference as
        // off.
        all.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(selected.getBoolean("com.zoom") || selected.getBoolean("com.alpha"));
        assertFalse(prefs.getBoolean("notification_select_all_switch"));
    }

    @Test
    public void ringingCallFlashesUntilAnsweredThoughAnSmsArrives() throws Exception {
        on("flash_alert_switch_call", "flash_alert_switch_sms");
        // A single SMS blink is set, so a flash that replaced the call flash would end quickly and
        // the alive check would fail.
        prefs.putInt("flash_count_sms", 1);
        ring();
        Intent start = startedFlash();
        assertEquals("flash_for_call", start.getStringExtra("flash_for"));
        FlashLightService flash = run(start);
        await(() -> torch.contains(true));

        post(Robolectric.setupService(NotificationListener.class), "com.sms", "Ann:hi");
        await(() -> shadowOf(app).peekNextStartedService() != null);
        // The SMS start intent is delivered to the running call-flash service as start id 2, the
        // way the system routes a second start.
        flashes.get(0).withIntent(startedFlash()).startCommand(0, 2);
        Thread.sleep(500);
        // After 500 ms the worker is still running, so the call flash went on despite the SMS.
        assertTrue(((Thread) ReflectionHelpers.getField(flash, "thread")).isAlive());

        phone(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK);
        // Going off-hook must stop the flash service through stopService.
        assertNotNull(flashIn(shadowOf(app)::getNextStoppedService));
        flashes.remove(0).destroy();
        // The controller was taken out of the list, so this test destroys the service itself and
        // waits for its worker to end.
        await(() -> !((Thread) ReflectionHelpers.getField(flash, "thread")).isAlive());
        assertFalse(shadowOf(app.getSystemService(CameraManager.class)).getTorchMode("0"));
    }

    @Test
    public void smsAndChosenAppNotificationsBlinkTheStoredNumberOfTimes() throws Exception {
        on("flash_alert_switch_sms", "flash_notification_app_switch");
        // Three blinks at 60 ms on and 40 ms off take at least 3 × 100 = 300 ms. The torch must
        // record exactly three on-and-off pairs.
        prefs.putInt("flash_count_sms", 3);
        prefs.putInt("flash_count_notification", 1);
        SelectedApps.init(app).putBoolean("com.chat", true);
        NotificationListener listener = Robolectric.setupService(NotificationListener.class);

        post(listener, "com.sms", "Ann:see you at 5");
        await(() -> shadowOf(app).peekNextStartedService() != null);
        long began = System.nanoTime();
        FlashLightService sms = run(startedFlash());
        joinWorker(sms);
        assertTrue("stored on and off times", System.nanoTime() - began >= TimeUnit.MILLISECONDS.toNanos(3 * 100));
        assertEquals(Arrays.asList(true, false, true, false, true, false), torch);
        assertTrue(shadowOf(sms).isStoppedBySelf());

        torch.clear();
        ReflectionHelpers.setStaticField(NotificationListener.class, "lastNotificationTime", 0L);
        // com.other was never selected, so its notification starts no flash.
        post(listener, "com.other", "not chosen");
        assertNull(startedFlash());
        ReflectionHelpers.setStaticField(NotificationListener.class, "lastNotificationTime", 0L);
        post(listener, "com.chat", "hello");
        Intent start = startedFlash();
        // The chosen app flashes once, because its stored count is 1.
        assertEquals("flash_for_apps", start.getStringExtra("flash_for"));
        joinWorker(run(start));
        assertEquals(Arrays.asList(true, false), torch);
    }

    @Test
    public void noFlashOnLowBatteryDisallowedModeOrScreenOn() {
        on("flash_alert_switch_call", "disable_flash_when_screen_on");
        // With a threshold of 20, level 18 out of scale 100 is 18%, which is at or below the
        // threshold, so no flash starts.
        prefs.putInt("flash_battery_level", 20);
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_SCALE, 100);
        app.sendStickyBroadcast(battery.putExtra(BatteryManager.EXTRA_LEVEL, 18));
        Display display = app.getSystemService(DisplayManager.class).getDisplay(Display.DEFAULT_DISPLAY);
        shadowOf(display).setState(Display.STATE_OFF);
        ring();
        assertNull("battery at 18% <= 20%", startedFlash());

        // The same sticky intent is re-sent with level 21, which clears the battery check. The
        // vibrate ringer mode must then block the flash on its own.
        app.sendStickyBroadcast(battery.putExtra(BatteryManager.EXTRA_LEVEL, 21));
        app.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        ring();
        assertNull("vibrate mode not allowed", startedFlash());

        app.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // With disable-when-screen-on set, a lit display blocks the flash. Turning the screen off
        // lets the next ring start one.
        shadowOf(display).setState(Display.STATE_ON);
        ring();
        assertNull("screen on", startedFlash());
        shadowOf(display).setState(Display.STATE_OFF);
        ring();
        assertNotNull(startedFlash());
    }

    @Test
    public void stopActionShakePowerButtonAndUnansweredCallStopTheFlash() throws Exception {
        Intent call = new Intent(app, FlashLightService.class).putExtra("flash_for", "flash_for_call");
        FlashLightService flash = run(call);
        await(() -> torch.contains(true));
        // Sending the foreground notification's content intent starts a service intent. Delivering
        // it to the same controller must make the service stop itself.
        shadowOf(flash).getLastForegroundNotification().contentIntent.send();
        flashes.get(0).withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 9);
        assertTrue("notification's stop action", shadowOf(flash).isStoppedBySelf());

        SensorManager sensors = app.getSystemService(SensorManager.class);
        // Three runs in turn: shake stop only, power-button stop only, then both off. The third
        // label is only an assertion message, and both keys are written false for it.
        String[] paths = {"disable_flash_by_shake", "disable_flash_by_power_button", "both off"};
        for (int on = 0; on < paths.length; on++) {
            prefs.putBoolean(paths[0], on == 0);
            prefs.putBoolean(paths[1], on == 1);
            FlashLightService running = run(call);
            // Three samples at rest (about 9.8 on z) come first, then three jolts of 20. Checking
            // before each event proves that rest readings and up to two jolts do not stop the
            // flash.
            for (float z : new float[]{9.8f, 9.8f, 9.8f, 20, 20, 20}) {
                assertFalse("a phone at rest, then less than three jolts", shadowOf(running).isStoppedBySelf());
                shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                        .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{0, 0, z}).build());
            }
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            ShadowLooper.idleMainLooper();
            // Only the first two runs may end stopped: the shake run after its third jolt, and the
            // power-button run after the screen-off broadcast.
            assertEquals(paths[on], on < 2, shadowOf(running).isStoppedBySelf());
        }

        on("flash_alert_switch_call");
        ring();
        // A ringing call that ends idle without being answered must also stop the flash service.
        phone(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE);
        assertNotNull(flashIn(shadowOf(app)::getNextStoppedService));
    }
}
