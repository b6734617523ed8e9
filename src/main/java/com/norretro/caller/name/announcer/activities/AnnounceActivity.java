/*
 * Shows and edits the settings for spoken announcements: speech rate, the ringer modes that allow
 * announcing, the call and SMS volumes, the text-to-speech engine, its language and a testing
 * text, and it can play a test voice. Each choice is stored in AppPreferences under string keys,
 * and the live TextToSpeech instance is set up from those values. onCreate builds the engine and
 * fills the subtitles. onInit then fills the engine and language maps that the engine and language
 * dialogs read, so those dialogs have no items until the engine has started. Dialog listener
 * objects are built with a reference to this activity, and its public methods that take a
 * DialogInterface hold the settings logic those dialogs use. During a test utterance the music
 * stream is raised to its maximum, and the utterance listener restores the volume read in
 * onCreate.
 */
package com.norretro.caller.name.announcer.activities;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.norretro.caller.name.announcer.MyApplication;
import com.norretro.caller.name.announcer.R;
import com.norretro.caller.name.announcer.activities.announceSettings.AnnounceSpeedClick;
import com.norretro.caller.name.announcer.activities.announceSettings.AnnounceSpeedDismissListener;
import com.norretro.caller.name.announcer.activities.announceSettings.AnnounceSpeedPositiveClick;
import com.norretro.caller.name.announcer.activities.announceSettings.AnnounceVolumeDismiss;
import com.norretro.caller.name.announcer.activities.announceSettings.AnnounceVolumePostiveButton;
import com.norretro.caller.name.announcer.activities.announceSettings.AsyncRunnable;
import com.norretro.caller.name.announcer.activities.announceSettings.LanguageTextHelper;
import com.norretro.caller.name.announcer.activities.announceSettings.SeekBarCallListener;
import com.norretro.caller.name.announcer.activities.announceSettings.SeekBarSMSListener;
import com.norretro.caller.name.announcer.activities.announceSettings.TTSEngineChoiceItem;
import com.norretro.caller.name.announcer.activities.announceSettings.VoiceActivityRunnable;
import com.norretro.caller.name.announcer.utils.AppDialogs;
import com.norretro.caller.name.announcer.utils.AppPreferences;
import com.norretro.caller.name.announcer.utils.AppUtility;
import com.norretro.caller.name.announcer.utils.GoogleAds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

/**
 * Implements three interfaces: View clicks for every settings row, the TextToSpeech start-up
 * callback onInit, and the mode dialog's announceMode callback.
 */
public class AnnounceActivity extends AppCompatActivity implements View.OnClickListener, TextToSpeech.OnInitListener, ModelSelectDialog.IModeSelectDialog {

    private static final String SIMPLE_NAME = AnnounceActivity
            .class.getSimpleName();

    private RelativeLayout rl_download_google_tts;
    private TextView tv_testing_text, tv_tts_engines_subtitle, tv_announce_mode_subtitle, tv_speak_language_subtitle;
    public Button btn_test_voice;
    private AppPreferences appPreferences;
    private TextToSpeech textToSpeech;
    /**
     * Language display names, sorted, used as the language dialog's items, so a dialog position is
     * an index into this list.
     */
    private ArrayList<String> ttsLanguageList = new ArrayList<>();
    private ArrayList<String> ttsEngineList = new ArrayList<>();
    /**
     * Maps a Locale's toString key, such as en_US, to its display name. Only locales with a
     * non-empty country are added.
     */
    private HashMap<String, String> ttsLanguageHashMap = new HashMap<>();
    /**
     * Maps each installed engine's package name to its label. The engine preference stores the
     * key, and the subtitle shows the value.
     */
    private HashMap<String, String> ttsEngineHashMap = new HashMap<>();
    /**
     * Indexed by the same position as ttsSpeechRateValues, so the resource array must have exactly
     * five entries in the same order. An extra entry would make ttsSpeechRateValues[which] throw.
     */
    private String speech_rate_list[];
    /**
     * Speech rates passed to setSpeechRate, where 1.0 is the engine's normal rate. For example,
     * position 3 gives 1.7.
     */
    private final float[] ttsSpeechRateValues = {0.1f, 0.7f, 1.0f, 1.7f, 2.5f};

    public AudioManager audioManager;
    /**
     * Music stream volume read once in onCreate; each test utterance that finishes puts the stream
     * back to this value.
     */
    public int streamVolume;
    /**
     * Level used for the music stream while the test utterance plays.
     */
    public int streamMaxVolume;

    Toolbar toolbar;
    TextView tv_toolBarTitle;

    @Override
    public boolean onSupportNavigateUp() {
        // Sends the toolbar's up arrow to the same path as the back key, and returns true to mark
        // the event as handled.
        onBackPressed();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announce_settings);

        toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);

        tv_toolBarTitle = toolbar.findViewById(R.id.toolBarTitle);
        tv_toolBarTitle.setText(getString(R.string.announce_settings));

        // The action bar is not null here because setSupportActionBar ran above. Its title is
        // cleared because the toolbar's own TextView shows the title.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");


        MyApplication.googleInterstitial.showAd(AnnounceActivity.this);
        MyApplication.googleInterstitial.loadInterstitialAd(AnnounceActivity.this);


        appPreferences = AppPreferences.appPreferencesWithContext(this);
        // This builds the engine with the stored engine package. Until the user picks one, the
        // system default engine is stored, which the engine dialog and the install-data intent read
        // next.
        textToSpeech = new TextToSpeech(this, this, appPreferences.getString("tts_engine"));
        if (!appPreferences.checkString("tts_engine"))
            appPreferences.putString("tts_engine", textToSpeech.getDefaultEngine());
        rl_download_google_tts = findViewById(R.id.rl_download_google_tts);
        tv_testing_text = findViewById(R.id.tv_testing_text);
        tv_tts_engines_subtitle = findViewById(R.id.tv_tts_engines_subtitle);
        tv_announce_mode_subtitle = findViewById(R.id.tv_announce_mode_subtitle);
        tv_speak_language_subtitle = findViewById(R.id.tv_speak_language_subtitle);
        btn_test_voice = findViewById(R.id.btn_test_voice);
        speech_rate_list = getResources().getStringArray(R.array.speech_rate_list);

        TextView tv_announce_speed_subtitle = findViewById(R.id.tv_announce_speed_subtitle);

        String announceSpeedText = "";
        // speechRate returns the position of the stored rate in the table, or -1. For example, a
        // stored 1.7 gives index 3 and the fourth label. A stored rate that is not in the table
        // gives -1, and the subtitle stays the empty string unless the inner lookup finds a match.
        int speechRateIndex = AppUtility.speechRate(ttsSpeechRateValues, AppPreferences.appPreferences().getFloat("tts_speech_rate"));
        if (speechRateIndex == -1) {
            AppPreferences.appPreferences().getFloat("tts_speech_rate");
            int speechRateDefaultIndex = AppUtility.speechRate(ttsSpeechRateValues, AppPreferences.appPreferences().getFloat("tts_speech_rate"));
            if (speechRateDefaultIndex != -1) {
                announceSpeedText = speech_rate_list[speechRateDefaultIndex];
            }
        } else {
            announceSpeedText = speech_rate_list[speechRateIndex];
        }


        tv_announce_speed_subtitle.setText(announceSpeedText);


        // Joins the labels of the enabled modes with ", ", so normal plus silent shows two labels
        // and no enabled mode shows an empty subtitle.
        ArrayList<String> selectedModes = new ArrayList<>();
        if (appPreferences.getBoolean("voice_announce_normal")) {
            selectedModes.add(getString(R.string.normal));
        }
        if (appPreferences.getBoolean("voice_announce_vibrate")) {
            selectedModes.add(getString(R.string.vibrate));
        }

        if (appPreferences.getBoolean("voice_announce_silent")) {
            selectedModes.add(getString(R.string.silent));
        }

        tv_announce_mode_subtitle.setText(TextUtils.join(", ", selectedModes));


        tv_testing_text.setText(appPreferences.getString("voice_testing_text"));

        // Every row and button goes to the single onClick switch below.
        findViewById(R.id.rl_announce_speed).setOnClickListener(this);
        findViewById(R.id.rl_announce_mode).setOnClickListener(this);
        findViewById(R.id.rl_announce_volume).setOnClickListener(this);
        findViewById(R.id.rl_tts_engines).setOnClickListener(this);
        findViewById(R.id.rl_tts_language).setOnClickListener(this);
        rl_download_google_tts.setOnClickListener(this);
        findViewById(R.id.rl_install_tts_voice_data).setOnClickListener(this);
        tv_testing_text.setOnClickListener(this);
        findViewById(R.id.btn_what_is_tts).setOnClickListener(this);
        btn_test_voice.setOnClickListener(this);

        // The volumes are read only when the service exists. The value in streamVolume is what the
        // test voice restores afterwards.
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioManager != null) {
            streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }


        setAdds();
    }

    /**
     * Loads the banner only when AppUtility reports a connection; otherwise the holder stays
     * empty.
     */
    private void setAdds() {

        FrameLayout adsHolder = this.findViewById(R.id.banner_adView);

        boolean isConnected = AppUtility.isConnected(this);
        if (isConnected) {
            GoogleAds.loadBanner(this, adsHolder);
        }

    }

    /**
     * Reverse lookup by linear scan: returns the key of an entry whose value equals the label, or
     * "" when there is no match. HashMap order is not fixed, so with duplicate labels the key
     * returned is not fixed either. The label must not be null, because equals is called on it.
     */
    private String keyForLabel(HashMap<String, String> hashMap, String label) {
        for (String engineName : hashMap.keySet()) {
            if (label.equals(hashMap.get(engineName))) {
                return engineName;
            }
        }
        return "";
    }

    /**
     * Integer percentage that truncates. For example, volume 7 of max 15 gives 700 / 15 = 46. A
     * MaxVolume of 0 throws ArithmeticException.
     */
    public String volumeProgress(int streamVolume, int MaxVolume) {
        return getString(R.string.percentage, (streamVolume * 100) / MaxVolume);
    }

    public void voiceAsyncTask(String text, String UtteranceId) {
        // The static AsyncTask.execute runs the runnable on AsyncTask's default serial executor,
        // off the UI thread.
        AsyncTask.execute(new AsyncRunnable(this, text, UtteranceId));
    }

    /**
     * Applies the tapped rate to the live engine only, then speaks the testing text under the test
     * utterance ID so the listener raises the volume. Nothing is stored until Save is pressed.
     */
    public void announceSpeedCall(DialogInterface dialog, int which) {
        textToSpeech.setSpeechRate(ttsSpeechRateValues[which]);
        voiceAsyncTask(appPreferences.getString("voice_testing_text"), "utterance_id_test");
    }

    /**
     * Stores the rate only when the checked row differs from the one checked when the dialog
     * opened. With no stored match both values are -1, so pressing Save without choosing a row
     * writes nothing and never indexes position -1.
     */
    public void announceSpeedPositiveCall(int selectedSpeechRate, TextView tv_announce_speed_subtitle, DialogInterface dialog, int which) {
        int clickedIndex = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
        if (selectedSpeechRate != clickedIndex) {
            appPreferences.putFloat("tts_speech_rate", ttsSpeechRateValues[clickedIndex]);
            tv_announce_speed_subtitle.setText(speech_rate_list[clickedIndex]);
        }
    }

    /**
     * Runs on every dismissal, including after Save. It stops the preview and reapplies the stored
     * rate, which is the new rate after Save (the positive click runs first) and the old one after
     * cancel.
     */
    public void dismissCall(DialogInterface dialog) {
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.setSpeechRate(appPreferences.getFloat("tts_speech_rate"));
        }
    }

    /**
     * Stores each seek bar's progress, which is in stream volume steps from 0 to the music
     * stream's maximum, not in percent.
     */
    public void onChange(SeekBar seekBar_call_announce_volume, SeekBar seekBar_sms_announce_volume, DialogInterface dialog, int which) {
        appPreferences.putInt("voice_call_announce_volume", seekBar_call_announce_volume.getProgress());
        appPreferences.putInt("voice_sms_announce_volume", seekBar_sms_announce_volume.getProgress());
    }

    /**
     * Puts the music stream back to the volume read when the volume dialog opened, and stops any
     * preview still speaking.
     */
    public void announceVolumeDismiss(int streamVolume, DialogInterface dialog) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, 0);
        if (textToSpeech != null)
            textToSpeech.stop();
    }


    /**
     * Acts only when a different engine is chosen. It stores the package name found for the label
     * and removes the stored language, because languages belong to an engine. It then shuts down
     * the old instance before building a new one. The new instance calls onInit again, which picks
     * a default voice because the language key is now missing. The dialog closes in both cases.
     */
    public void onChoose(int indexSelected, String[] engineArrayList, DialogInterface dialog, int which) {

        if (indexSelected != which) {
            final String engineSelected = engineArrayList[which];
            final String source = keyForLabel(ttsEngineHashMap, engineSelected);
            tv_tts_engines_subtitle.setText(engineSelected);
            appPreferences.putString("tts_engine", source);
            appPreferences.removeValue("tts_language");
            if (textToSpeech != null) {
                textToSpeech.stop();
                textToSpeech.shutdown();
            }
            textToSpeech = new TextToSpeech(this, this, source);
        }
        dialog.dismiss();
    }

    /**
     * Without a connection it shows a dialog and returns, leaving the language dialog open. Unlike
     * onChoose, tapping the row that is already selected does not dismiss the dialog.
     */
    public void ttsSpeakLanguage(int indexSelected, String[] languageArrayList, DialogInterface dialog, int which) {

        boolean isConnected = AppUtility.connectivityService(this);
        if (!isConnected) {
            AppDialogs.connectionDialog(AnnounceActivity.this, getString(R.string.dialog_internet_connection_title), getString(R.string.dialog_msg_of_internet));
            return;
        }

        if (indexSelected != which) {
            final String languageSelected = languageArrayList[which];
            final String selectedTTSLanguage = keyForLabel(ttsLanguageHashMap, languageSelected);
            // The locale key is converted by checkLanguage before use, and the key itself is what
            // is stored.
            textToSpeech.setLanguage(AppUtility.checkLanguage(selectedTTSLanguage));
            appPreferences.putString("tts_language", selectedTTSLanguage);
            LanguageTextHelper.init(this).setLanguage(selectedTTSLanguage);
            tv_speak_language_subtitle.setText(languageSelected);
            // The testing text is read again after LanguageTextHelper runs, so the view shows
            // whatever the preference holds at that point.
            tv_testing_text.setText(appPreferences.getString("voice_testing_text"));
            TextView tv_install_voice_subtitle = findViewById(R.id.tv_install_voice_subtitle);
            tv_install_voice_subtitle.setText(getString(R.string.tts_download_msg, languageSelected));
            dialog.dismiss();
        }
    }


    /**
     * Rebuilds the engine when it is null, as it is after onDestroy. QUEUE_FLUSH drops any speech
     * still queued or playing before this text.
     */
    public void speechText(String text, String UtteranceId) {
        if (textToSpeech == null) {
            textToSpeech = new TextToSpeech(this, this, appPreferences.getString("tts_engine"));
        }
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, UtteranceId);

    }

    /**
     * Callback from the mode dialog; the subtitle shows exactly the string it passes.
     */
    @Override
    public void announceMode(String selectedModeName) {
        tv_announce_mode_subtitle.setText(selectedModeName);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rl_announce_speed: {

                AlertDialog.Builder announceSpeedAlert = new AlertDialog.Builder(this);
                announceSpeedAlert.setTitle(R.string.announce_speed);
                final TextView tv_announce_speed_subtitle = findViewById(R.id.tv_announce_speed_subtitle);
                // -1 when the stored rate is not in the table, which leaves every row unchecked.
                final int selectedSpeechRate = AppUtility.speechRate(ttsSpeechRateValues, appPreferences.getFloat("tts_speech_rate"));
                announceSpeedAlert.setSingleChoiceItems(speech_rate_list, selectedSpeechRate, new AnnounceSpeedClick(this));
                announceSpeedAlert.setNegativeButton(R.string.no, null);
                announceSpeedAlert.setPositiveButton(R.string.save, new AnnounceSpeedPositiveClick(this, selectedSpeechRate, tv_announce_speed_subtitle));
                AlertDialog announce_speed_dialog = announceSpeedAlert.create();
                announce_speed_dialog.show();
                // Added after show(), and it still fires on the later dismissal, whether from
                // Save, cancel or tapping outside.
                announce_speed_dialog.setOnDismissListener(new AnnounceSpeedDismissListener(this));
                break;
            }

            case R.id.rl_announce_mode:

                // Passes the preference key names rather than values, so the dialog reads and
                // writes the three mode flags itself.
                Bundle modeBundle = new Bundle();
                modeBundle.putString("mode_key_title", getString(R.string.enable_announcer_in_which_mode));
                modeBundle.putString("mode_key_normal", "voice_announce_normal");
                modeBundle.putString("mode_key_vibrate", "voice_announce_vibrate");
                modeBundle.putString("mode_key_silent", "voice_announce_silent");

                ModelSelectDialog announceModeDialog = new ModelSelectDialog();
                announceModeDialog.setArguments(modeBundle);
                announceModeDialog.show(getSupportFragmentManager(), "announcerModeDialog");
                break;

            case R.id.rl_announce_volume:
                LayoutInflater inflater = getLayoutInflater();
                View dialogLayout = inflater.inflate(R.layout.layout_dialog_announce_volume, null);
                final SeekBar seekBar_call_announce_volume = dialogLayout.findViewById(R.id.seekBar_call_announce_volume);
                final SeekBar seekBar_sms_announce_volume = dialogLayout.findViewById(R.id.seekBar_sms_announce_volume);

                final TextView tv_call_volume_progress = dialogLayout.findViewById(R.id.tv_call_volume_progress);
                final TextView tv_sms_volume_progress = dialogLayout.findViewById(R.id.tv_sms_volume_progress);
                final int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                final int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // A missing stored value defaults to the stream maximum, which shows as 100%.
                final int call_announce_volume_progress = appPreferences.getInt("voice_call_announce_volume", maxVolume);
                final int sms_announce_volume_progress = appPreferences.getInt("voice_sms_announce_volume", maxVolume);
                tv_call_volume_progress.setText(volumeProgress(call_announce_volume_progress, maxVolume));
                tv_sms_volume_progress.setText(volumeProgress(sms_announce_volume_progress, maxVolume));

                // Preview text made of prefix, unknown-caller name and suffix joined by spaces.
                // For example, "Call from", "Unknown" and "now" give "Call from Unknown now".
                String callTTSText = appPreferences.getString("call_text_before") + " "
                        + appPreferences.getString("call_name_for_unknown_number") + " "
                        + appPreferences.getString("call_text_after");

                String smsTTSText = appPreferences.getString("sms_text_before") + " "
                        + appPreferences.getString("sms_name_for_unknown_number") + " "
                        + appPreferences.getString("sms_text_after");


                // The max is set before the progress, so the saved value is checked against the
                // stream's range and not the default range of 100.
                seekBar_call_announce_volume.setMax(maxVolume);
                seekBar_call_announce_volume.setProgress(call_announce_volume_progress);
                // The listener is attached after setProgress, so setting the starting value
                // triggers no callback.
                seekBar_call_announce_volume.setOnSeekBarChangeListener(new SeekBarCallListener(this, tv_call_volume_progress, maxVolume, callTTSText));

                seekBar_sms_announce_volume.setMax(maxVolume);
                seekBar_sms_announce_volume.setProgress(sms_announce_volume_progress);
                seekBar_sms_announce_volume.setOnSeekBarChangeListener(new SeekBarSMSListener(this, tv_sms_volume_progress, maxVolume, smsTTSText));

                AlertDialog.Builder announceVolumeAlert = new AlertDialog.Builder(this);
                announceVolumeAlert.setTitle(R.string.announce_volume);
                announceVolumeAlert.setView(dialogLayout);
                announceVolumeAlert.setNegativeButton(R.string.no, null);
                announceVolumeAlert.setPositiveButton(R.string.save, new AnnounceVolumePostiveButton(this, seekBar_call_announce_volume, seekBar_sms_announce_volume));

                AlertDialog announce_volume_dialog = announceVolumeAlert.create();
                announce_volume_dialog.show();
                // Captures the volume at the moment the dialog opens, so that closing it restores
                // that level.
                announce_volume_dialog.setOnDismissListener(new AnnounceVolumeDismiss(this, currentVolume));
                break;

            case R.id.rl_tts_engines:
                AlertDialog.Builder ttsEngineAlert = new AlertDialog.Builder(this);
                ttsEngineAlert.setTitle(R.string.tts_engine_title);
                // Finds the label of the stored engine package, then its position in
                // ttsEngineList. The result is -1 (nothing checked) when the package is unknown or
                // the list is still empty before onInit.
                final int ttsIndex = ttsEngineList.indexOf(ttsEngineHashMap.get(appPreferences.getString("tts_engine")));
                final String[] ttsAdapterEngine = ttsEngineList.toArray(new String[0]);
                ttsEngineAlert.setSingleChoiceItems(ttsAdapterEngine, ttsIndex, new TTSEngineChoiceItem(this, ttsIndex, ttsAdapterEngine));
                ttsEngineAlert.setNegativeButton(R.string.cancel, null);
                ttsEngineAlert.show();

                break;


            case R.id.rl_download_google_tts:
                // This row is made visible only when the Google engine package is missing from the
                // installed engines.
                AppUtility.openUrl(this, "market://details?id=com.google.android.tts");
                break;

            case R.id.rl_tts_language:
                AlertDialog.Builder languageAlert = new AlertDialog.Builder(this);
                languageAlert.setTitle(R.string.speak_language);
                // Same lookup as for engines, applied to the stored locale key. The list is
                // sorted, so positions follow alphabetical display names.
                final int languageIndex = ttsLanguageList.indexOf(ttsLanguageHashMap.get(appPreferences.getString("tts_language")));
                final String[] languageAdapterList = ttsLanguageList.toArray(new String[0]);

                languageAlert.setSingleChoiceItems(languageAdapterList, languageIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ttsSpeakLanguage(languageIndex, languageAdapterList, dialog, which);
                    }
                });
                languageAlert.setNegativeButton(R.string.cancel, null);
                languageAlert.show();

                break;
            case R.id.rl_install_tts_voice_data:
                // Targets the install-data action at the stored engine package. If that engine has
                // no activity for it, the ActivityNotFoundException is caught and a toast is
                // shown.
                Intent installIntent = new Intent("android.speech.tts.engine.INSTALL_TTS_DATA");
                installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                installIntent.setPackage(appPreferences.getString("tts_engine"));
                try {
                    startActivity(installIntent);
                } catch (ActivityNotFoundException e) {
                    AppUtility.showToastMessage(this, "Something went wrong.");
                    e.printStackTrace();
                }
                break;

            case R.id.tv_testing_text:
                // The edit dialog receives the TextView and the preference key, so it can update
                // both.
                AppDialogs.dialogEditText(AnnounceActivity.this, getString(R.string.testing_text), tv_testing_text, "voice_testing_text");
                break;

            case R.id.btn_what_is_tts:
                // Reuses the connection dialog helper as a plain title-and-message dialog.
                AppDialogs.connectionDialog(AnnounceActivity.this, getString(R.string.what_is_tts) + "?", getString(R.string.what_is_tts_answer));
                break;

            case R.id.btn_test_voice:
                // The "connecting" text stays until onStart replaces it with the playing label.
                btn_test_voice.setText(getString(R.string.btn_test_voice_status_connecting));
                voiceAsyncTask(appPreferences.getString("voice_testing_text"), "utterance_id_test");
                break;
        }

    }

    @Override
    public void onDestroy() {
        // Stops and releases the engine. Setting it to null makes speechText build a new one if it
        // is called later.
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
            textToSpeech = null;
        }
        super.onDestroy();
    }

    @Override
    public void onInit(int status) {

        if (status == TextToSpeech.SUCCESS) {
            // True on first run or after onChoose removed the key. The engine's default voice
            // becomes the stored language, and the testing text is refreshed.
            if (!appPreferences.checkString("tts_language")) {
                final String defaultVoice = AppUtility.defaultVoice(this, textToSpeech);
                appPreferences.putString("tts_language", defaultVoice);
                LanguageTextHelper.init(this).setLanguage(defaultVoice);
                tv_testing_text.setText(appPreferences.getString("voice_testing_text"));
            }
            textToSpeech.setLanguage(AppUtility.checkLanguage(appPreferences.getString("tts_language")));
            textToSpeech.setSpeechRate(appPreferences.getFloat("tts_speech_rate"));
            // Each new engine instance needs its own listener, so it is attached here rather than
            // in onCreate.
            textToSpeech.setOnUtteranceProgressListener(new UtteranceProgress_Listener());


            try {
                // Cleared first because onInit runs again after each engine switch, and old
                // entries would otherwise stay.
                ttsEngineHashMap.clear();
                ttsEngineList.clear();
                for (TextToSpeech.EngineInfo engine : textToSpeech.getEngines()) {
                    ttsEngineHashMap.put(engine.name, engine.label);
                }
                // No installed engine at all triggers AppDialogs' availability dialog, and the
                // lists stay empty.
                if (ttsEngineHashMap.isEmpty()) {
                    AppDialogs.ttsAvailableCheck(this);
                }
                // Labels are added in HashMap order and not sorted, unlike the languages.
                ttsEngineList.addAll(ttsEngineHashMap.values());
                if (!ttsEngineHashMap.containsKey("com.google.android.tts")) {
                    rl_download_google_tts.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An unknown package gives null, which TextView shows as empty text.
            tv_tts_engines_subtitle.setText(ttsEngineHashMap.get(appPreferences.getString("tts_engine")));

            try {
                // Any exception while listing languages is printed, and the maps keep whatever was
                // added before it.
                ttsLanguageHashMap.clear();
                ttsLanguageList.clear();
                for (Locale language : textToSpeech.getAvailableLanguages()) {
                    language.getDisplayCountry();
                    // Locales with no country, such as plain fr, are skipped; en_US is kept with
                    // its display name.
                    if (!language.getDisplayCountry().isEmpty()) {
                        ttsLanguageHashMap.put(language.toString(), language.getDisplayName());
                    }
                }
                ttsLanguageList.addAll(ttsLanguageHashMap.values());
                Collections.sort(ttsLanguageList);
            } catch (Exception e) {
                e.printStackTrace();
            }
            tv_speak_language_subtitle.setText(ttsLanguageHashMap.get(appPreferences.getString("tts_language")));
        }
    }


    /**
     * UtteranceProgressListener callbacks can arrive off the UI thread, so every button change is
     * posted through the activity's runOnUiThread.
     */
    public class UtteranceProgress_Listener extends UtteranceProgressListener {
        UtteranceProgress_Listener() {
        }

        private void runOnUiThread(String buttonText) {
            // The runnable receives this listener and the text, and btnText below is this
            // listener's way to set the button.
            AnnounceActivity.this.runOnUiThread(new VoiceActivityRunnable(this,buttonText));
        }

        private void restoreStreamVolume() {
            // Restores the volume read in onCreate, not the level in effect when the test started.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, 0);
        }

        public void btnText(String test) {
            btn_test_voice.setText(test);
        }

        @Override
        public void onStart(String utteranceId) {
            // Only the test utterance ID raises the stream to its maximum; speech under any other
            // ID leaves the volume alone.
            runOnUiThread(getString(R.string.btn_test_voice_status_playing));
            if ("utterance_id_test".equals(utteranceId)) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamMaxVolume, 0);
            }
        }

        @Override
        public void onDone(String utteranceId) {
            // onDone, onStop and onError all reset the button and restore the volume, so a test
            // ends the same way whether it finishes, is stopped or fails.
            runOnUiThread(getString(R.string.btn_test_voice));

            if ("utterance_id_test".equals(utteranceId)) {
                restoreStreamVolume();
            }

        }

        @Override
        public void onStop(String utteranceId, boolean interrupted) {
            super.onStop(utteranceId, interrupted);

            runOnUiThread(getString(R.string.btn_test_voice));

            if ("utterance_id_test".equals(utteranceId)) {
                restoreStreamVolume();
            }
        }

        @Override
        public void onError(String utteranceId) {
            runOnUiThread(getString(R.string.btn_test_voice));

            if ("utterance_id_test".equals(utteranceId)) {
                restoreStreamVolume();
            }
        }

    }
}
