/*
 * Announces an incoming SMS off the main thread: doInBackground takes the sender as the first
 * parameter and the message body as the second. It resolves the spoken title from the app's saved
 * contacts or the unknown-number preferences, then builds text in buildSpeechText. It starts
 * TTSService and FlashLightService when their preferences and the sender's per-contact rules
 * allow. The sender field carries the sender from doInBackground to startSmsFlashAlert.
 */
package com.norretro.caller.name.announcer.receiver;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;

import androidx.core.content.ContextCompat;

import com.norretro.caller.name.announcer.MyApplication;
import com.norretro.caller.name.announcer.services.FlashLightService;
import com.norretro.caller.name.announcer.services.TTSService;
import com.norretro.caller.name.announcer.utils.AppPreferences;
import com.norretro.caller.name.announcer.utils.AppUtility;
import com.norretro.caller.name.announcer.utils.PhoneUtils;

public class SMSReceiver extends AsyncTask<String, Void, Void> {

    private final AppPreferences preferences = AppPreferences.appPreferences();
    /**
     * Set at the start of doInBackground and read by startSmsFlashAlert for the sms_flash rule.
     */
    private String sender;

    private String buildSpeechText(String title, String message) {
        String ttsEngine = AppUtility.checkTTSEngine();
        String startText = preferences.getString("sms_text_before");
        String endText = preferences.getString("sms_text_after");

        String announceText;
        String safeTitle = AppUtility.expandTitle(title);

        // Built like a call announcement but not lowercased; with sms_read_content on, the engine
        // string and the message body are appended.
        if (preferences.getBoolean("sms_speak_name_only")) {
            announceText = AppUtility.stringBuilderTwo(ttsEngine, safeTitle);
        } else {
            announceText = startText + ttsEngine +
                    safeTitle + ttsEngine + endText;
        }

        if (preferences.getBoolean("sms_read_content")) {
            announceText = concatThree(announceText, ttsEngine, message);
        }
        return announceText;
    }

    public static String concatThree(String first, String second, String third) {
        StringBuilder sb = new StringBuilder();
        sb.append(first);
        sb.append(second);
        sb.append(third);
        return sb.toString();
    }

    private void startSmsAnnouncement(Context context, String speechText) {
        // Speech is skipped while a call is picked up or while the is_tts_service_running
        // preference is set.
        if (preferences.getBoolean("sms_announce_switch")
                && AppUtility.isVoiceAnnounceEnabled(context)
                && !preferences.getBoolean("phone_call_status_picked")
                && !preferences.getBoolean("is_tts_service_running")) {

            Intent serviceIntent = new Intent(context, TTSService.class);
            serviceIntent.putExtra("text_to_speech", speechText);
            serviceIntent.putExtra("tts_for", "tts_for_sms");
            ContextCompat.startForegroundService(context, serviceIntent);
        }
    }

    private void startSmsFlashAlert(Context context) {
        boolean shouldStartFlashService = false;

        // Unlike the call flash, this path does not check whether the screen is on.
        if (preferences.getBoolean("flash_alert_switch") &&
                preferences.getBoolean("flash_alert_switch_sms") &&
                !preferences.getBoolean("phone_call_status_picked") &&
                !AppUtility.checkBatteryLevel(context)) {

            shouldStartFlashService = AppUtility.checkPhoneAudioState(context);
        }

        if (shouldStartFlashService && CallReceiver.contactRule(context, sender, "sms_flash")) {
            Intent flashIntent = new Intent(context, FlashLightService.class);
            flashIntent.putExtra("flash_for", "flash_for_sms");
            ContextCompat.startForegroundService(context, flashIntent);
        }
    }

    @Override
    protected Void doInBackground(String... params) {

        // An empty sender produces no speech and no flash.
        if (params[0].isEmpty()) {
            return null;
        }
        // A saved contact is named as its rules say. Another sender shown as a number is unknown:
        // not announced with its switch off, else the number or the custom name is.
        String title = sender = params[0];
        Cursor contact = CallReceiver.savedContact(MyApplication.getContext(), null, title);
        // A sender is unknown only if it is unsaved and reads as a phone number; an unsaved sender
        // name is spoken as it is.
        boolean unknown = contact == null && PhoneUtils.isPhoneNumber(title);
        if (contact != null) {
            title = contact.getString(contact.getColumnIndex(
                    contact.getInt(contact.getColumnIndex("switch_custom_name")) == 1 ? "custom_name" : "contact_name"));
            contact.close();
        } else if (unknown && !preferences.getBoolean("sms_speak_number_of_unknown_number_switch")) {
            title = preferences.getString("sms_name_for_unknown_number");
        }
        String speechText = buildSpeechText(title, params[1]);

        // Speech also needs the sender's sms_announce rule, while the flash below runs whatever
        // the speech decision was.
        if ((!unknown || preferences.getBoolean("sms_announce_unknown_number_switch"))
                && CallReceiver.contactRule(MyApplication.getContext(), sender, "sms_announce")) {
            startSmsAnnouncement(MyApplication.getContext(), speechText);
        }
        startSmsFlashAlert(MyApplication.getContext());

        return null;
    }
}
