/*
 * Watches every posted status-bar notification and routes it by source app. Apps chosen in
 * SelectedApps can start FlashLightService when the flash preferences allow it. Notifications from
 * the default SMS app are split into sender and message for SMSReceiver. Default-dialer
 * notifications go to PhoneUtils on a new thread, but only after startListenColorCall has set
 * isListen. onCreate publishes the instance through a static weak reference for get(), and a
 * shared timestamp skips notifications that arrive within 1600 ms of the last handled one.
 */
package com.norretro.caller.name.announcer.listeners;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.provider.Telephony;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.telecom.TelecomManager;

import androidx.core.content.ContextCompat;

import com.norretro.caller.name.announcer.receiver.SMSReceiver;
import com.norretro.caller.name.announcer.services.FlashLightService;
import com.norretro.caller.name.announcer.utils.AppPreferences;
import com.norretro.caller.name.announcer.utils.AppUtility;
import com.norretro.caller.name.announcer.utils.PhoneUtils;
import com.norretro.caller.name.announcer.utils.SelectedApps;

import java.lang.ref.WeakReference;
import java.util.Objects;

public class NotificationListener extends NotificationListenerService {

    private static final String SIMPLE_NAME = NotificationListener.class.getSimpleName();
    private final AppPreferences appPreferences = AppPreferences.appPreferences();
    private SelectedApps selectedApps;
    /**
     * Static so get() can reach the running service without keeping it alive; it stays null until
     * onCreate runs.
     */
    private static WeakReference<NotificationListener> serviceWeakReference;
    /**
     * Holds the latest posted notification of any app, including skipped ones, until a removal
     * with the same key clears it.
     */
    private StatusBarNotification inCallNotification;

    public StatusBarNotification getInCallNotification() {
        return inCallNotification;
    }

    /**
     * Returns null before onCreate or once the instance has been garbage-collected.
     */
    public static NotificationListener get() {
        if (serviceWeakReference != null && (serviceWeakReference.get() != null))
            return serviceWeakReference.get();
        return null;
    }

    /**
     * Static and shared; 0 means nothing has been handled yet, so the first notification is never
     * skipped.
     */
    private static long lastNotificationTime = 0;

    private void setSMSNotification(Notification notification) {
        if (notification == null) return;

        // Missing ticker, title or text become empty strings, so the parsing below never sees
        // null.
        String ticker = (notification.tickerText != null) ? notification.tickerText.toString() : "";
        String title = (notification.extras.getCharSequence(Notification.EXTRA_TITLE) != null) ? Objects.requireNonNull(notification.extras.getCharSequence(Notification.EXTRA_TITLE)).toString() : "";
        String txt = (notification.extras.getCharSequence(Notification.EXTRA_TEXT) != null) ? Objects.requireNonNull(notification.extras.getCharSequence(Notification.EXTRA_TEXT)).toString() : "";

        String name = title;
        String message = txt;

        // The ticker text has the form "sender:message"
        if (!ticker.isEmpty()) {
            // A limit of 2 keeps later colons in the message, e.g. "Ann: at 5:30" gives name "Ann"
            // and message " at 5:30".
            String[] ar = ticker.split(":", 2);
            if (ar.length == 2) {
                name = ar[0];
                message = ar[1];
            } else
                name = ar[0];
        }

        // A ticker such as ":hi" yields an empty name, and then nothing is sent.
        if (name != null && !name.isEmpty()) {
            // Only the name has control and other invisible characters (\p{C}) removed; the
            // message is passed unchanged.
            new SMSReceiver().execute(new String[]{name.replaceAll("\\p{C}", ""), message});
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        selectedApps = SelectedApps.init(this);
        serviceWeakReference = new WeakReference<>(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    private boolean isListen = false;

    @Override
    public void onNotificationPosted(StatusBarNotification statusBarNotification) {
        super.onNotificationPosted(statusBarNotification);
        // Stored before the time check, so skipped notifications still replace the previous one.
        inCallNotification = statusBarNotification;
        String packageName = statusBarNotification.getPackageName();
        long currentTime = System.currentTimeMillis();

        // Ignore notifications posted within 1600 ms of the last handled one
        if (lastNotificationTime != 0 && (currentTime - lastNotificationTime) < 1600)
            return;

        if (appPreferences.getBoolean("flash_notification_app_switch")) {

            if (selectedApps.getBoolean(packageName)) {
                // Flash needs the alert switch on, no picked-call flag and checkBatteryLevel
                // returning false, then a true audio-state check.
                if (appPreferences.getBoolean("flash_alert_switch") && !appPreferences.getBoolean("phone_call_status_picked")
                        && !AppUtility.checkBatteryLevel(this)
                ) {
                    boolean isRunning = AppUtility.checkPhoneAudioState(this);
                    if (isRunning) {
                        Intent flashService = new Intent(this, FlashLightService.class);
                        flashService.putExtra("flash_for", "flash_for_apps");
                        ContextCompat.startForegroundService(this, flashService);
                    }
                }
            }
        }

        try {
            String smsApp = Telephony.Sms.getDefaultSmsPackage(this);
            String dialerApp = ((TelecomManager) getSystemService(Context.TELECOM_SERVICE)).getDefaultDialerPackage();

            // Either default package can be null, so each is checked before comparing.
            if ((smsApp != null) && smsApp.equals(packageName)) { /*SMS LISTENER*/
                setSMSNotification(statusBarNotification.getNotification());
            } else if ((dialerApp != null) && dialerApp.equals(packageName) && isListen) { /*Dialer LISTENER*/

                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        PhoneUtils.get().getPhoneFromNotificationListen(statusBarNotification);
                    }
                }.start();
                // Returning here leaves lastNotificationTime unchanged, so dialer notifications
                // never start the 1600 ms window.
                return;
            }

        } catch (Exception e) {
            // Any failure is only printed, and the timestamp below is still updated.
            e.printStackTrace();
        }
        lastNotificationTime = currentTime;
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification statusBarNotification) {
        super.onNotificationRemoved(statusBarNotification);
        // Matched by key, so removing a different notification keeps the stored one.
        if (inCallNotification != null && inCallNotification.getKey().equals(statusBarNotification.getKey())) {
            inCallNotification = null;
        }
    }

    public void stopListenColorCall() {
        isListen = false;
    }

    public void startListenColorCall() {
        isListen = true;
    }
}
