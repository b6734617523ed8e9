/*
 * A process-wide singleton that resolves the caller's number asynchronously and delivers it at
 * most once. getNumberPhoneWhenNull stores the listener, then reads the current call notification
 * if NotificationListener already holds one of category call. Otherwise it asks
 * NotificationListener to start listening, so that getPhoneFromNotificationListen is called later.
 * The listener is cleared before the result is posted to the main thread, so each request gets at
 * most one answer, and a null number gets none.
 */
package com.norretro.caller.name.announcer.utils;

import android.app.Notification;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.service.notification.StatusBarNotification;
import android.telephony.PhoneNumberUtils;

import com.norretro.caller.name.announcer.MyApplication;
import com.norretro.caller.name.announcer.listeners.NotificationListener;

/**
 * Finds the number of a ringing call when PHONE_STATE brings none: from the default dialer's
 * call notification (a number, or a contact name looked up in the address book). Without one, no
 * number is handed on.
 */
public class PhoneUtils {

    public interface PhoneListener {
        void getNumPhone(String phone);
    }

    private static PhoneUtils phoneUtils;
    /**
     * Only one request is pending at a time: a new call replaces the listener of any earlier one.
     */
    private PhoneListener listener;

    public static PhoneUtils get() {
        if (phoneUtils == null)
            phoneUtils = new PhoneUtils();
        return phoneUtils;
    }

    public void getNumberPhoneWhenNull(PhoneListener phoneListener) {
        listener = phoneListener;
        NotificationListener notificationListener = NotificationListener.get();
        // Without a listener instance, the request ends with nothing delivered.
        if (notificationListener == null) {
            deliver(null);
        } else if (notificationListener.getInCallNotification() != null
                && notificationListener.getInCallNotification().getNotification().category != null
                && notificationListener.getInCallNotification().getNotification().category.equals(Notification.CATEGORY_CALL)) {
            getPhoneFromNotificationListen(notificationListener.getInCallNotification());
        } else {
            notificationListener.startListenColorCall();
        }
    }

    /**
     * Called off the main thread for a notification of the default dialer.
     */
    public void getPhoneFromNotificationListen(StatusBarNotification statusBarNotification) {
        Notification notification = statusBarNotification.getNotification();
        CharSequence title = notification.extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = notification.extras.getCharSequence(Notification.EXTRA_TEXT);
        String number = null;
        // Title is tried before text. The text is read only when the title gave no number, e.g. a
        // title naming no saved contact falls through to the text.
        for (CharSequence value : new CharSequence[]{title, text}) {
            if (value != null && number == null) {
                String candidate = value.toString().trim();
                number = isPhoneNumber(candidate) ? candidate : numberOfContact(candidate);
            }
        }
        if (NotificationListener.get() != null) {
            // Listening stops whether or not a number was found.
            NotificationListener.get().stopListenColorCall();
        }
        deliver(number);
    }

    /**
     * True when the text, spaces, brackets and dashes aside, is a phone number rather than a name.
     */
    public static boolean isPhoneNumber(String text) {
        // Spaces, brackets and dashes are stripped first, so "(555) 123-4567" is checked as
        // 5551234567.
        return PhoneNumberUtils.isGlobalPhoneNumber(text.replaceAll("[\\s()-]", ""));
    }

    private void deliver(String number) {
        PhoneListener phoneListener = listener;
        // Cleared before posting, so a later notification cannot reach the same listener a second
        // time.
        listener = null;
        if (phoneListener != null && number != null) {
            new Handler(Looper.getMainLooper()).post(() -> phoneListener.getNumPhone(number));
        }
    }

    private String numberOfContact(String name) {
        try (Cursor cursor = MyApplication.getContext().getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + "=?", new String[]{name}, null)) {
            // When several contacts share the display name, only the first matching row is used; a
            // failed query gives null.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
