/*
 * Turns phone-state broadcasts into call alerts: a spoken caller name through TTSService, a flash
 * through FlashLightService, an overlay through CallService, and a delayed volume restore.
 * onReceive waits one second, maps the broadcast's state to a type and calls onCallStateChanged;
 * when a ringing call has no number, PhoneUtils supplies it through getNumPhone instead.
 * onCallStateChanged compares TelephonyManager's current state with the "last_state" preference to
 * tell a new ring, a waiting call, a pick-up and an end. The context, phoneNumber and stateType
 * fields carry one broadcast into these later paths, and appPreferences is set there before the
 * helpers it calls read it.
 */
package com.norretro.caller.name.announcer.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.display.DisplayManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norretro.caller.name.announcer.com.colorcall.callerscreen.service.CallService;
import com.norretro.caller.name.announcer.com.colorcall.callerscreen.utils.AppUtils;
import com.norretro.caller.name.announcer.com.colorcall.callerscreen.utils.HawkHelper;
import com.norretro.caller.name.announcer.database.UserContact;
import com.norretro.caller.name.announcer.services.FlashLightService;
import com.norretro.caller.name.announcer.services.TTSService;
import com.norretro.caller.name.announcer.services.VolumeRunnable;
import com.norretro.caller.name.announcer.utils.AppPreferences;
import com.norretro.caller.name.announcer.utils.AppUtility;
import com.norretro.caller.name.announcer.utils.PhoneUtils;

public class CallReceiver extends BroadcastReceiver implements PhoneUtils.PhoneListener {

    private static final String className = CallReceiver.class.getSimpleName();

    /**
     * Saved by onReceive because getNumPhone and finishCall get no context of their own, so
     * neither may run before a broadcast arrives.
     */
    private Context context;
    /**
     * Null until onCallStateChanged fills it; speakText, setCallAnnouncer, setFlashService and
     * audioVolume all read it.
     */
    private AppPreferences appPreferences;
    /**
     * Created with the instance on the current thread's looper; it runs the VolumeRunnable posts
     * from setVolumeRunnable.
     */
    private final Handler handler = new Handler();
    /**
     * The number from the current broadcast, or from getNumPhone when the extras lacked it;
     * setFlashService passes it to contactRule, where null means every alert is allowed.
     */
    public String phoneNumber;

    /**
     * Holds the last intent that started CallService from onIncomingCall.
     */
    public Intent intentCallService;

    /**
     * Keeps its earlier value when a broadcast's state is missing or unknown; a fresh instance
     * starts at 0, TYPE_END_CALL.
     */
    int stateType;
    boolean isOnCall = false;
    PhoneStateListener listener;

    /**
     * These equal TelephonyManager's state codes (idle 0, off-hook 2, ringing 1). They are final
     * with constant values, so they can serve as the switch labels in onCallStateChanged.
     */
    public final int TYPE_END_CALL = 0;
    public final int TYPE_IN_CALL = TelephonyManager.CALL_STATE_OFFHOOK;
    public final int TYPE_RINGING_CALL = TelephonyManager.CALL_STATE_RINGING;

    @Override
    public void onReceive(Context context, final Intent intent) {
        this.context = context;
        // The work runs one second after the broadcast on a new Handler; the intent and the
        // context parameter are captured for that delayed run.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only phone-state broadcasts go on; any other action is only logged.
                if (!TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Received unsupported Intent: ");
                    sb.append(intent);
                    sb.toString();
                    Log.e("checkAction", "" + sb.toString());
                } else {
                    Log.e("checkAction", "call_Receiver");
                    String phoneState = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
                    phoneNumber = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
                    // A state other than idle, off-hook or ringing leaves stateType as it was.
                    if (phoneState != null && phoneState.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                        stateType = TYPE_END_CALL;
                    } else if (phoneState != null && phoneState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                        stateType = TYPE_IN_CALL;
                    } else if (phoneState != null && phoneState.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                        stateType = TYPE_RINGING_CALL;
                    }
                    // Any non-ringing state goes on even with a null number; only a ringing call
                    // needs the number first.
                    if (phoneNumber != null || stateType != TYPE_RINGING_CALL) {
                        onCallStateChanged(context, stateType);
                    } else {
                        // A ringing call with no number in the extras waits for PhoneUtils to call
                        // back getNumPhone with this call's number, if it finds one. That callback
                        // resumes with the context and stateType saved on this instance.
                        PhoneUtils.get().getNumberPhoneWhenNull(CallReceiver.this);
                    }
                }
            }
        }, 1000);
    }

    private String speakText(String name) {
        String checkTTSEngine = AppUtility.checkTTSEngine();
        String textBefore = appPreferences.getString("call_text_before");
        String textAfter = appPreferences.getString("call_text_after");
        String expandTitle = AppUtility.expandTitle(name);
        // With name-only on, the text is the engine string and the expanded name joined; otherwise
        // it is before-text, engine string, name, engine string and after-text. For an engine
        // string E and expanded name N, that is before+E+N+E+after. Either result is lowercased.
        name = appPreferences.getBoolean("call_speak_name_only") ? concatTwo(checkTTSEngine, expandTitle)
                : textBefore + checkTTSEngine + expandTitle + checkTTSEngine + textAfter;
        return name.toLowerCase();
    }

    /**
     * The app's own contact table is tried first, matched on the exact number string, then as the
     * same phone number however it is formatted. The system phone lookup is used only when no row
     * matches.
     */
    private void setCallAnnouncer(Context context, String phoneNo) {
        // Callers pass a non-null number, and an empty one is never announced.
        if (phoneNo.isEmpty()) {
            return;
        }
        String contactName = "";
        ContentResolver cr = context.getContentResolver();
        Uri uri = UserContact.ColumnsUserContact.UriContactNumber;

        String[] columns = {
                "turn_off_all",
                "switch_custom_name",
                "custom_name",
                "call_announce",
                "call_flash",
                "contact_name",
                "contact_number"
        };
        String dbWhere = "contact_number =?";
        String dbWhereArgs[] = new String[]{
                phoneNo
        };
        // The first lookup matches the stored number string exactly, so a differently formatted
        // number finds no row here.
        Cursor nameLookup = cr.query(uri, columns, dbWhere, dbWhereArgs, null);
        // An empty result is closed and replaced by savedContact's scan, which returns null or a
        // cursor already on the match. A null from cr.query skips the scan and falls to the system
        // lookup below.
        if (nameLookup != null && !nameLookup.moveToFirst()) {
            nameLookup.close();
            nameLookup = savedContact(context, columns, phoneNo);
        }

        if (nameLookup != null) {

            // Every column read here was in the projection, and both queries used it, so each
            // index is found.
            int indexCustomName = nameLookup.getColumnIndex("custom_name");
            int indexSwitch = nameLookup.getColumnIndex("switch_custom_name");
            int indexTurnOff = nameLookup.getColumnIndex("turn_off_all");
            int indexContactName = nameLookup.getColumnIndex("contact_name");

            String customName = nameLookup.getString(indexCustomName);
            String cName = nameLookup.getString(indexContactName);
            int switchCustomName = nameLookup.getInt(indexSwitch);
            int turnOff = nameLookup.getInt(indexTurnOff);

            // Any non-zero turn_off_all, or call_announce 0, silences this caller. switch_custom_name
            // must be exactly 1 to use custom_name.
            if (turnOff == 0 && nameLookup.getInt(nameLookup.getColumnIndex("call_announce")) != 0) {
                if (switchCustomName == 1) {
                    contactName = customName;
                } else {
                    contactName = cName;
                }
            } else {
                contactName = "";
            }
            Log.d("TAG", "setCallAnnouncer:" + cName + "----" + customName + "----" + switchCustomName + "------" + turnOff);
        } else {
            Log.d("TAG", "setCallAnnouncer:null");
            // Falls back to the system contacts; null means no contact matched or the query gave
            // no cursor.
            contactName = getContactName(context, phoneNo);
            if (contactName == null) {
                // An unknown number is not announced with its switch off; else its digits or the
                // custom name are. replace("", " ") puts a space around every character, and trim
                // drops the outer ones. For example, "123" becomes " 1 2 3 " and then "1 2 3".
                contactName = !appPreferences.getBoolean("call_announce_unknown_number_switch") ? ""
                        : appPreferences.getBoolean("call_speak_number_of_unknown_number_switch")
                        ? phoneNo.replace("", " ").trim() : appPreferences.getString("call_name_for_unknown_number");
            }
        }
        // Closes whichever cursor was used, from either query.
        if (nameLookup != null) {
            nameLookup.close();
        }
        // An empty name means silence, so neither speakText nor the service runs.
        if (!contactName.equals("")) {
            setCallAnnounceService(context, speakText(contactName));
        }
    }

    private void setVolumeRunnable(Context context) {
        // VolumeRunnable gets this receiver and the context and runs 1992 ms later on the handler.
        handler.postDelayed(new VolumeRunnable(this, context), 1992);
    }

    private void setCallAnnounceService(Context context, String speechText) {
        boolean announce = false;
        // TTS runs only when both the call_announce_switch preference and
        // AppUtility.isVoiceAnnounceEnabled agree; tts_for marks the text as a call announcement.
        if (appPreferences.getBoolean("call_announce_switch")) {
            announce = AppUtility.isVoiceAnnounceEnabled(context);
        }
        Intent intent;
        if (announce) {
            intent = new Intent(context, TTSService.class);
            intent.putExtra("text_to_speech", speechText);
            intent.putExtra("tts_for", "tts_for_call");
            ContextCompat.startForegroundService(context, intent);
        }
    }

    private void setFlashService(Context context) {
        boolean flash = false;
        if (appPreferences.getBoolean("flash_alert_switch")) {
            if (appPreferences.getBoolean("flash_alert_switch_call")) {
                // No flash once the call has been picked up, which covers a waiting call that
                // rings during another call.
                if (!appPreferences.getBoolean("phone_call_status_picked")) {
                    boolean screenOn = false;
                    DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
                    if (dm != null) {
                        // The screen counts as on only when this preference is set; otherwise
                        // screenOn stays false and the screen never blocks the flash.
                        if (appPreferences.getBoolean("disable_flash_when_screen_on")) {
                            Display[] displays;
                            int displayCount = (displays = dm.getDisplays()).length;

                            for (int index = 0; index < displayCount; ++index) {
                                Display display = displays[index];
                                // One display that is not STATE_OFF is enough to count the screen
                                // as on.
                                screenOn |= display.getState() != Display.STATE_OFF;
                            }
                        }
                    }

                    // The flash also needs checkBatteryLevel to be false and checkPhoneAudioState
                    // to be true.
                    if (!screenOn && !AppUtility.checkBatteryLevel(context)) {
                        flash = AppUtility.checkPhoneAudioState(context);
                    }
                }
            }
        }
        // The contact's own call_flash rule is checked last; a null or unsaved number passes.
        if (flash && contactRule(context, phoneNumber, "call_flash")) {
            Intent intent = new Intent(context, FlashLightService.class);
            intent.putExtra("flash_for", "flash_for_call");
            ContextCompat.startForegroundService(context, intent);
        }
    }

    //method set audio volume
    public void audioVolume(Context context) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Each restore flag is cleared after a successful set, so each saved volume is put back
        // once.
        boolean restoreRing = appPreferences.getBoolean("audio_restore_ring_volume");
        boolean restoreMusic = appPreferences.getBoolean("audio_restore_music_volume");
        if (audio != null) {
            if (restoreRing) {
                try {
                    int volume = appPreferences.getInt("audio_user_ring_volume");
                    // A saved ring volume of 0 or less leaves both the stream and the flag
                    // unchanged.
                    if (volume > 0) {
                        audio.setStreamVolume(AudioManager.STREAM_RING, volume, 0);
                        appPreferences.putBoolean("audio_restore_ring_volume", false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // When setting the volume fails, the flag stays true and another attempt is
                    // posted for 1992 ms later.
                    setVolumeRunnable(context);
                }
            }
            if (restoreMusic) {
                // The music volume is set from the saved value with no range check, unlike the
                // ring volume.
                audio.setStreamVolume(AudioManager.STREAM_MUSIC, appPreferences.getInt("audio_user_music_volume"), 0);
                appPreferences.putBoolean("audio_restore_music_volume", false);
            }
        }
    }

    public static String concatTwo(String first, String second) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(first);
        stringBuilder.append(second);
        return stringBuilder.toString();
    }


    public static String getContactName(Context context, String phoneNumber) {
        ContentResolver cr = context.getContentResolver();
        // PhoneLookup's filter URI matches the number however it is formatted; the number is
        // URI-encoded so symbols such as + survive in the path.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(phoneNumber));
        Cursor cursor = cr.query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        if (cursor == null) {
            return null;
        }
        String contactName = null;
        // Only the first matching row is used; with no rows the name stays null.
        if (cursor.moveToFirst()) {
            contactName = cursor.getString(cursor
                    .getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return contactName;
    }

    /**
     * The app's saved contact whose number is the same phone number, however either is formatted,
     * or whose name is the given text; null if none. The cursor stands on that row.
     */
    public static Cursor savedContact(Context context, String[] columns, String numberOrName) {
        Cursor cursor = context.getContentResolver().query(UserContact.ColumnsUserContact.UriUserPath, columns,
                null, null, null);
        // Scans every row in order and stops at the first match. A null columns array projects all
        // columns, so callers can read any field.
        while (cursor != null && cursor.moveToNext()) {
            if (PhoneNumberUtils.compare(cursor.getString(cursor.getColumnIndex("contact_number")), numberOrName)
                    || numberOrName.equals(cursor.getString(cursor.getColumnIndex("contact_name")))) {
                // The caller owns this open cursor and must close it.
                return cursor;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    /**
     * A saved contact's rule (call_announce, call_flash, sms_announce or sms_flash): on unless the
     * contact turns it or all alerts off. Callers that aren't saved get every alert.
     */
    public static boolean contactRule(Context context, String numberOrName, String rule) {
        // A null number skips the lookup and counts as an unsaved caller.
        Cursor contact = numberOrName == null ? null : savedContact(context, null, numberOrName);
        if (contact == null) {
            return true;
        }
        // The same test setCallAnnouncer uses: turn_off_all must be 0 and the rule column
        // non-zero.
        boolean on = contact.getInt(contact.getColumnIndex("turn_off_all")) == 0
                && contact.getInt(contact.getColumnIndex(rule)) != 0;
        contact.close();
        return on;
    }

    @Override
    public void getNumPhone(String phone) {
        // The number is stored before resuming, so setFlashService and the switch below see it.
        phoneNumber = phone;
        onCallStateChanged(context, stateType);
        Log.d("TAG", "getNumPhone: " + phone);
    }

    private void onCallStateChanged(Context context, int callStateDataType) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        appPreferences = AppPreferences.appPreferencesWithContext(context);
        // The branches use TelephonyManager's current state, not the broadcast's, and compare it
        // with the state saved by the previous run.
        final int state = tm.getCallState();
        int lastCallState = appPreferences.getInt("last_state");

        if (state == TelephonyManager.CALL_STATE_IDLE) {
            // Idle straight after ringing means the call ended without being answered, so any
            // announcement and flash still running are stopped.
            if (lastCallState == TelephonyManager.CALL_STATE_RINGING) {
                context.stopService(new Intent(context, TTSService.class));
                context.stopService(new Intent(context, FlashLightService.class));
                if (AppUtility.caller==null) {
                    Log.e("checkAction", "call_ended");
                }
            }
            appPreferences.putBoolean("phone_call_status_picked", false);
            // On every idle, the picked flag is cleared and a volume restore is scheduled.
            setVolumeRunnable(context);
        } else if (state == TelephonyManager.CALL_STATE_RINGING) {
            String incomingNumber = this.phoneNumber;
            Log.e("checkAction",  incomingNumber + " Number");
            // Ringing after idle or ringing is a new call. For example, last_state 2 (off-hook)
            // with state 1 (ringing) is a second call during a call instead, handled below.
            if (lastCallState == TelephonyManager.CALL_STATE_IDLE || lastCallState == TelephonyManager.CALL_STATE_RINGING) {
                appPreferences.putBoolean("phone_call_status_picked", false);
                if (incomingNumber != null) {
                    //CallType: Incoming Call
                    setCallAnnouncer(context, incomingNumber);
                    Log.e("checkAction", "call_in");
                }
                setFlashService(context);
            } else if (lastCallState == TelephonyManager.CALL_STATE_OFFHOOK) {
                //CallType: Waiting Call
                appPreferences.putBoolean("phone_call_status_picked", true);
                // A waiting call is announced only with call_waiting_switch on, and it never
                // flashes.
                if (appPreferences.getBoolean("call_waiting_switch") && incomingNumber != null) {
                    setCallAnnouncer(context, incomingNumber);
                    Log.e("checkAction", "call_waiting");
                }
            }
        } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
            // Once answered, the call is marked picked, and speech and flash stop.
            appPreferences.putBoolean("phone_call_status_picked", true);
            context.stopService(new Intent(context, TTSService.class));
            context.stopService(new Intent(context, FlashLightService.class));
        }


        // Saved only after the branches, so each one compared against the previous broadcast's
        // state.
        appPreferences.putInt("last_state", state);
        // This switch uses the broadcast's type, not the current state. Both in-call and end-call
        // send the end-call broadcast, and the fall-through into default does nothing more.
        switch (callStateDataType) {
            case TYPE_RINGING_CALL:
                if (phoneNumber != null) {
                    onIncomingCall(context, phoneNumber);
                }
                break;
            case TYPE_IN_CALL:
            case TYPE_END_CALL:
                finishCall();
            default:
                break;
        }
    }

    private void onIncomingCall(Context context, String phoneNumber) {
        // The overlay starts only when the app may draw over other apps and the color-call setting
        // is on.
        if (AppUtils.canDrawOverlays(context) && HawkHelper.isEnableColorCall()) {
            intentCallService = new Intent(context, CallService.class);
            intentCallService.putExtra("phone_number", phoneNumber);
            ContextCompat.startForegroundService(context, intentCallService);
        }
    }

    public void finishCall() {
        // Sends the local broadcast whose action is the package name plus ".endCall"; it needs the
        // context saved by onReceive.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(context.getPackageName() + ".endCall"));
    }
}
