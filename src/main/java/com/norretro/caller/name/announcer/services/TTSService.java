/*
 * Runs a foreground service that speaks a caller or SMS text through TextToSpeech a configured
 * number of times. onCreate posts the ongoing notification, reads the saved engine, speech rate
 * and current volumes, and starts the engine. onStartCommand loads the delay, repeat and volume
 * settings for the call or SMS case. Once the engine is ready, onInit schedules the first
 * announcement on the shared handler. SpeechProgressListener then drives the cycle: as each
 * announcement starts it changes ring and music volume through callVolume, and when it ends
 * checkVolume restores them and either the next repeat is scheduled or the service stops.
 * onDestroy cancels the pending announcement and puts the volumes back.
 */
package com.norretro.caller.name.announcer.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.norretro.caller.name.announcer.MyApplication;
import com.norretro.caller.name.announcer.R;
import com.norretro.caller.name.announcer.receiver.ScreenOffBroadCast;
import com.norretro.caller.name.announcer.utils.AppPreferences;
import com.norretro.caller.name.announcer.utils.AppUtility;

import java.util.Objects;

public class TTSService extends Service implements TextToSpeech.OnInitListener {
    public static final String SIMPLE_NAME = TTSService.class.getSimpleName();
    private TextToSpeech textToSpeech;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Holds the most recently scheduled announcement so onDestroy can remove it from the handler;
     * each new schedule overwrites it.
     */
    private Runnable runnable;
    /**
     * Bound to the looper of the thread that creates the service; every announcement is posted
     * here.
     */
    private Handler handler = new Handler();
    private AudioManager audioManager;

    public String speechText = "";
    public boolean isCallAnnounce;
    private AppPreferences appPreferences;
    private int initialDelay;
    public int repeatTime;
    public int delayBetween;
    private float speechRate;
    /**
     * ringVolume is true while the ring stream is lowered and not yet restored; ringVolumeReduced
     * stays true once lowered so onDestroy can record that a restore is due.
     */
    private boolean ringVolume, ringVolumeReduced;
    /**
     * Same pair for the music stream: callVolume sets both and checkVolume clears only
     * musicVolume.
     */
    private boolean musicVolume, musicVolumeReduced;
    /**
     * Target music volume while speaking; it starts at the music stream maximum read in onCreate
     * and is replaced by the saved call or SMS preference when one exists.
     */
    private int callAnnounceVolume;
    /**
     * Ring volume read in onCreate; callVolume compares the 40% target against it to decide
     * whether lowering is needed.
     */
    private int streamVolume;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return super.onStartCommand(null, flags, startId);
        }
        // Tapping the notification lands here: speaking a single space flushes the queue with the
        // stop utterance id, which the listener skips, and then the service ends.
        if ("action_stop_service_tts".equals(intent.getAction())) {
            speak(" ");
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        speechText = intent.getStringExtra("text_to_speech");
        String ttsFor = intent.getStringExtra("tts_for");
        // A missing tts_for keeps the previous settings, while an unknown value stops the service.
        if (ttsFor != null) {
            switch (ttsFor) {
                case "tts_for_call":
                    // Delays are in seconds and are multiplied by 1000 when posted.
                    initialDelay = appPreferences.getInt("call_initial_delay");
                    repeatTime = appPreferences.getInt("call_announce_repeat_times");
                    delayBetween = appPreferences.getInt("call_delay_between");
                    // The current callAnnounceVolume is the fallback, so with no saved value the
                    // music maximum from onCreate is used.
                    callAnnounceVolume = appPreferences.getInt("voice_call_announce_volume", callAnnounceVolume);
                    // Only the call case sets this, so SMS announcements never lower the ring
                    // volume.
                    isCallAnnounce = true;
                    break;
                case "tts_for_sms":
                    initialDelay = appPreferences.getInt("sms_initial_delay");
                    repeatTime = appPreferences.getInt("sms_announce_repeat_times");
                    delayBetween = appPreferences.getInt("sms_delay_between");
                    callAnnounceVolume = appPreferences.getInt("voice_sms_announce_volume", callAnnounceVolume);
                    break;
                default:
                    stopSelf();
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appPreferences = AppPreferences.appPreferencesWithContext(this);
        // Marks the service as running in preferences; onDestroy clears the flag.
        appPreferences.putBoolean("is_tts_service_running", true);

        Intent stopSelf = new Intent(getApplicationContext(), TTSService.class);
        stopSelf.setAction("action_stop_service_tts");
        // The tap intent delivers the stop action back to onStartCommand; FLAG_CANCEL_CURRENT
        // replaces any earlier pending intent with the same request code.
        PendingIntent pStopSelf = PendingIntent.getService(this, 51, stopSelf, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String NOTIFICATION_CHANNEL_ID = MyApplication.getContext().getPackageName() + ".services.TTSService";
        // Channels exist only from Android O, and the builder below needs this channel ID for the
        // notification to show there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, getString(R.string.announcer), NotificationManager.IMPORTANCE_LOW);
            channel.setShowBadge(false);
            NotificationManager manager = getSystemService(NotificationManager.class);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        builder.setOngoing(true);
        builder.setContentTitle(getString(R.string.notification_title_tts));
        builder.setContentText(getString(R.string.notification_tts_subtitle));
        builder.setSmallIcon(R.drawable.ic_call_outline);
        builder.setContentIntent(pStopSelf);
        builder.setPriority(4);
        builder.setColor(ContextCompat.getColor(this, R.color.appThemeColor));
        builder.setSound(null);
        builder.setShowWhen(false);
        startForeground(1, builder.build());

        IntentFilter screenStateFilter = new IntentFilter();
        screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // Screen-off broadcasts go to a receiver that holds this service; the receiver is
        // unregistered in onDestroy.
        broadcastReceiver = new ScreenOffBroadCast(this);
        registerReceiver(broadcastReceiver, screenStateFilter);

        // Engine setup is asynchronous; onInit on this service is called when it finishes.
        textToSpeech = new TextToSpeech(this, this, appPreferences.getString("tts_engine"));
        speechRate = appPreferences.getFloat("tts_speech_rate");

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioManager != null) {
            callAnnounceVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
            // Saved so that checkVolume can put the ring stream back after it has been lowered.
            appPreferences.putInt("audio_user_ring_volume", streamVolume);
        }
    }

    @Override
    public void onDestroy() {
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        // Leaves flags in preferences showing that a ring or music stream was changed during this
        // run.
        if (ringVolumeReduced) {
            appPreferences.putBoolean("audio_restore_ring_volume", true);
        }
        if (musicVolumeReduced) {
            appPreferences.putBoolean("audio_restore_music_volume", true);
        }
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        // Restores any stream still altered, for example when the service stops in the middle of
        // an announcement.
        checkVolume();
        // Removes the pending announcement so nothing is spoken after the engine has been shut
        // down.
        handler.removeCallbacks(runnable);
        appPreferences.putBoolean("is_tts_service_running", false);
        super.onDestroy();
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // A language is applied only when one is saved; missing voice data ends the service
            // before anything is spoken.
            if (appPreferences.checkString("tts_language")) {
                int result = textToSpeech.setLanguage(AppUtility.checkLanguage(appPreferences.getString("tts_language")));
                if (result == TextToSpeech.LANG_MISSING_DATA) {
                    stopSelf();
                    return;
                }
            }
            textToSpeech.setSpeechRate(speechRate);
            textToSpeech.setOnUtteranceProgressListener(new SpeechProgressListener());
            // Schedules the first announcement; for example, an initial delay of 2 posts it 2000
            // ms later.
            handler.postDelayed(runnable = new TTSServiceRunnable(this, speechText), initialDelay * 1000);
        } else if (status == TextToSpeech.ERROR) {
            stopSelf();
        }
    }

    /**
     * True when a wired or Bluetooth output is present; below Android M the older wired and A2DP
     * checks are used, while from M on the output device list is scanned and the first matching
     * type returns at once.
     */
    public boolean isHeadsetConnected() {
        boolean isBluetoothConnected = false;
        if (audioManager != null) {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
                isBluetoothConnected = audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn(); // deprecated API
            } else {
                AudioDeviceInfo[] audioDevices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
                for (AudioDeviceInfo deviceInfo : audioDevices) {
                    int type = deviceInfo.getType();
                    if (type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                            || type == AudioDeviceInfo.TYPE_WIRED_HEADSET
                            || type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
                            || type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                        return true;
                    }
                }
            }
        }
        return isBluetoothConnected;
    }

    public void speak(String speechText) {
        Bundle params = new Bundle();
        // With a headset, speech goes to the voice call stream instead of the engine's default
        // stream.
        if (isHeadsetConnected()) {
            params.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, AudioManager.STREAM_VOICE_CALL);
        }
        // A single space marks the stop request; in onStart and onDone the listener acts only on
        // utterance_id_announce.
        String utteranceId = " ".equals(speechText) ? "utterance_id_stop" : "utterance_id_announce";

        // A new engine created here calls onInit again once it is ready.
        if (textToSpeech == null) {
            textToSpeech = new TextToSpeech(this, this, appPreferences.getString("tts_engine"));
        }

        // QUEUE_FLUSH drops any utterance still queued or playing, so each call replaces the one
        // before.
        textToSpeech.speak(speechText, TextToSpeech.QUEUE_FLUSH, params, utteranceId);
    }

    /**
     * Puts back the ring and music volumes saved before callVolume changed them, and clears the
     * flags so the next repeat saves and changes them again; a failed ring change is only logged
     * and leaves ringVolume set.
     */
    public void checkVolume() {
        if (audioManager != null) {
            if (ringVolume) {
                try {
                    audioManager.setStreamVolume(AudioManager.STREAM_RING, appPreferences.getInt("audio_user_ring_volume"), 0);
                    ringVolume = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (musicVolume) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, appPreferences.getInt("audio_user_music_volume"), 0);
                musicVolume = false;
            }
        }
    }

    // Lowers the ring volume to 40% during call announcements and sets the music stream to the announce volume.
    static void callVolume(TTSService ttsService) {
        if (ttsService.isCallAnnounce) {
            // Acts only when the preference allows it and the ringer is in normal mode; silent or
            // vibrate modes leave the ring stream alone.
            if (ttsService.appPreferences.getBoolean("call_reduce_ring_volume") &&
                    Objects.requireNonNull((AudioManager) ttsService.getSystemService(AUDIO_SERVICE)).getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                if (ttsService.audioManager != null && !ttsService.ringVolume) {
                    // For example, a ring maximum of 7 gives (int) 2.8 = 2, and the ring is
                    // lowered only if it was above 2 when the service started.
                    int ringVolume = (int) (ttsService.audioManager.getStreamMaxVolume(AudioManager.STREAM_RING) * 0.4);
                    if (ttsService.streamVolume > ringVolume) {
                        try {
                            ttsService.audioManager.setStreamVolume(AudioManager.STREAM_RING, ringVolume, 0);
                            ttsService.ringVolume = true;
                            ttsService.ringVolumeReduced = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        if (ttsService.audioManager != null) {
            // The music volume is saved only before the first change, so a repeat while it is
            // still altered does not overwrite the saved value.
            if (!ttsService.musicVolume) {
                ttsService.appPreferences.putInt("audio_user_music_volume", ttsService.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                ttsService.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, ttsService.callAnnounceVolume, 0);
                ttsService.musicVolume = true;
                ttsService.musicVolumeReduced = true;
            }
        }
    }

    /**
     * Posts the next repeat after delayBetween seconds and replaces runnable, so onDestroy cancels
     * this latest one.
     */
    static void scheduleSpeech(TTSService ttsService, String text, int delayBetween) {
        ttsService.handler.postDelayed(ttsService.runnable = new TTSServiceRunnable(ttsService, text), delayBetween * 1000);
    }

    class SpeechProgressListener extends UtteranceProgressListener {
        @Override
        public void onStart(String utteranceId) {
            // Volumes change only when no headset is connected, because with a headset speech is
            // routed to the voice call stream.
            if (utteranceId.equals("utterance_id_announce")) {
                if (!isHeadsetConnected()) {
                    callVolume(TTSService.this);
                }
            }
        }

        @Override
        public void onDone(String utteranceId) {
            if (utteranceId.equals("utterance_id_announce")) {
                checkVolume();
                // For example, a repeat count of 3 speaks three times: 3→2 and 2→1 schedule again,
                // and 1→0 stops the service.
                repeatTime = repeatTime - 1;
                if (repeatTime > 0) {
                    scheduleSpeech(TTSService.this, speechText, delayBetween);
                } else {
                    stopSelf();
                }
            }
        }

        @Override
        public void onError(String utteranceId) {
            // Any error, including one on the stop utterance, ends the service; volumes are
            // restored first only for an announcement.
            if (utteranceId.equals("utterance_id_announce")) {
                checkVolume();
            }
            stopSelf();
        }
    }
}
