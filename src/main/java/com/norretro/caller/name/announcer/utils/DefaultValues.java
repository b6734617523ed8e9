/*
 * Supplies a built-in default for each known preference key. get fills a map with values for call
 * and SMS announcing, speech, flash alerts and internal state flags, then returns the entry for
 * the requested key. Values are boxed Boolean, Integer, Float or String, so a caller must cast to
 * the type stored for that key.
 */
package com.norretro.caller.name.announcer.utils;

import java.util.HashMap;

public class DefaultValues {

    /**
     * Owned by each instance, so every DefaultValues keeps its own map, which stays empty until
     * the first get.
     */
    private HashMap<String, Object> hashMap = new HashMap<>();

    /**
     * Every call refills the whole map. put replaces existing entries, so the map keeps the same
     * size after the first call.
     */
    public Object get(String prefKey) {

        hashMap.put("call_announce_switch", false);
        hashMap.put("call_initial_delay", 2);
        hashMap.put("call_announce_repeat_times", 4);
        hashMap.put("call_delay_between", 4);
        hashMap.put("call_reduce_ring_volume", true);
        hashMap.put("call_announce_unknown_number_switch", true);
        hashMap.put("call_speak_number_of_unknown_number_switch", true );
        hashMap.put("call_name_for_unknown_number", "Unknown number");
        hashMap.put("call_waiting_switch", false);
        hashMap.put("call_speak_name_only", false);
        hashMap.put("call_text_before", "");
        hashMap.put("call_text_after", "is calling.");
        // The store listing, followed by the package name.
        hashMap.put("store_page_url", "https://play.google.com/store/apps/details?id=");

        hashMap.put("sms_announce_switch", false);
        hashMap.put("sms_initial_delay", 2);
        hashMap.put("sms_announce_repeat_times", 1);
        hashMap.put("sms_delay_between", 4);
        hashMap.put("sms_announce_unknown_number_switch", true);
        hashMap.put("sms_speak_number_of_unknown_number_switch", true);
        hashMap.put("sms_name_for_unknown_number", "Unknown number");
        hashMap.put("sms_read_content", false);
        hashMap.put("sms_speak_name_only", false);
        hashMap.put("sms_text_before", "SMS from:");
        hashMap.put("sms_text_after", "Thank you.");


        // Stored as a Float, unlike the Integer numbers around it, so it must be read back as a
        // float.
        hashMap.put("tts_speech_rate", 1.0f );
        hashMap.put("voice_announce_normal", true);
        hashMap.put("voice_announce_vibrate", false);
        hashMap.put("voice_announce_silent", false);
        hashMap.put("voice_testing_text", "Unknown number is calling you.");

        hashMap.put("flash_alert_switch", false);
        hashMap.put("flash_alert_switch_call", true);
        hashMap.put("flash_alert_switch_sms", false);
        hashMap.put("flash_notification_app_switch", false);
        hashMap.put("flash_switch_mode_normal", true);
        hashMap.put("flash_switch_mode_vibrate", false);
        hashMap.put("flash_switch_mode_silent", false);
        hashMap.put("disable_flash_when_screen_on", false);
        hashMap.put("flash_on_time", 300);
        hashMap.put("flash_off_time", 300);
        hashMap.put("flash_count_sms", 3);
        hashMap.put("flash_count_notification", 2);
        hashMap.put("flash_battery_level", 15);
        hashMap.put("disable_flash_by_shake", true);
        hashMap.put("disable_flash_by_power_button", true);


        hashMap.put("one_time_permission", true);
        hashMap.put("phone_call_status_picked", false);
        hashMap.put("audio_restore_ring_volume", false);
        hashMap.put("audio_restore_music_volume", false);

        hashMap.put("is_tts_service_running", false);
        hashMap.put("is_flash_service_running", false);
        hashMap.put("auto_start_dialog_ok_pressed", false);
        hashMap.put("caller_info", true);
        hashMap.put("auto_start_dialog_show_count", 0);
        hashMap.put("last_state", 0);


        // Keys outside this table return null rather than throwing.
        if (hashMap.containsKey(prefKey)) {
            return hashMap.get(prefKey);
        }

        return null;
    }
}
