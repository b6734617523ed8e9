/*
 * Screen for the SMS announcement settings. onCreate copies each stored setting from
 * AppPreferences into the switches and subtitle texts, then sends row taps to onClick and switch
 * changes to onCheckedChanged. A row tap either toggles its switch through performClick or opens
 * an AppDialogs editor, which is given the subtitle view and preference key to update. A switch
 * change writes its preference and enables or disables the rows that depend on it, and setEnable
 * applies the same rules to the whole container when the main switch changes. Contacts permission
 * results under request code 200 decide whether the main switch is turned on.
 */
package com.norretro.caller.name.announcer.activities;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.norretro.caller.name.announcer.MyApplication;
import com.norretro.caller.name.announcer.R;
import com.norretro.caller.name.announcer.utils.AppDialogs;
import com.norretro.caller.name.announcer.utils.AppPreferences;
import com.norretro.caller.name.announcer.utils.AppUtility;
import com.norretro.caller.name.announcer.utils.GoogleAds;

/**
 * Acts as its own click and checked-change listener, so each callback tells views apart by their
 * id.
 */
public class SMSAnnouncerActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    Toolbar toolbar;
    TextView tv_toolBarTitle;

    private RelativeLayout rl_initial_delay_sms, rl_sms_delay_between, rl_sms_repeat_time;
    private RelativeLayout rl_sms_announce_unknown, rl_sms_customize_unknown_number;
    private RelativeLayout rl_sms_announce_name_only, rl_read_sms_content;
    private RelativeLayout rl_sms_text_before, rl_sms_text_after;
    private LinearLayout ll_sms_activity_container;
    private SwitchCompat switch_sms_announce, switch_sms_announce_unknown, switch_read_sms_content, switch_sms_announce_name_only;
    private TextView tv_initial_delay_subtitle_sms, tv_sms_repeat_subtitle, tv_sms_delay_between_subtitle, tv_sms_customize_unknown_subtitle;
    private TextView tv_sms_text_before_subtitle, tv_sms_text_after_subtitle;
    private AppPreferences appPreferences;
    private String[] repeatTimeLabels;
    /**
     * Repeat counts that are passed together with repeatTimeLabels, and with the
     * sms_announce_repeat_times key, to AppUtility.getMatchingPreferenceValue and
     * AppDialogs.announceRepeatTime.
     */
    private final int[] repeatTimeValues = {1, 2, 3, 4, 5};
    /**
     * Held in a field so the dialog shown when the main switch is refused stays referenced after
     * show; a new one is built on each refusal.
     */
    private AlertDialog enableNotificationListenerAlertDialog;

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow behaves like the back button, and returning true marks the
        // navigation as handled.
        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_announcer);


        toolbar = findViewById(R.id.toolBar);
        tv_toolBarTitle = toolbar.findViewById(R.id.toolBarTitle);
        tv_toolBarTitle.setText(getString(R.string.sms_announcer));
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar, so these calls
        // must stay below it. The empty title leaves the custom toolBarTitle text as the only
        // visible title.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");


        // Shows the interstitial held by MyApplication when the screen opens, then asks it to load
        // another.
        MyApplication.googleInterstitial.showAd(SMSAnnouncerActivity.this);
        MyApplication.googleInterstitial.loadInterstitialAd(this);
        appPreferences = AppPreferences.appPreferencesWithContext(this);
        ll_sms_activity_container = findViewById(R.id.ll_sms_activity_container);
        rl_initial_delay_sms = findViewById(R.id.rl_initial_delay_sms);
        rl_sms_repeat_time = findViewById(R.id.rl_sms_repeat_time);
        rl_sms_delay_between = findViewById(R.id.rl_sms_delay_between);
        rl_sms_announce_unknown = findViewById(R.id.rl_sms_announce_unknown);
        rl_sms_customize_unknown_number = findViewById(R.id.rl_sms_customize_unknown_number);
        rl_read_sms_content = findViewById(R.id.rl_read_sms_content);
        rl_sms_announce_name_only = findViewById(R.id.rl_sms_announce_name_only);
        rl_sms_text_before = findViewById(R.id.rl_sms_text_before);
        rl_sms_text_after = findViewById(R.id.rl_sms_text_after);
        switch_sms_announce = findViewById(R.id.switch_sms_announce);
        switch_sms_announce_unknown = findViewById(R.id.switch_sms_announce_unknown);
        switch_read_sms_content = findViewById(R.id.switch_read_sms_content);
        switch_sms_announce_name_only = findViewById(R.id.switch_sms_announce_name_only);
        tv_initial_delay_subtitle_sms = findViewById(R.id.tv_initial_delay_subtitle_sms);
        tv_sms_repeat_subtitle = findViewById(R.id.tv_sms_repeat_subtitle);
        tv_sms_delay_between_subtitle = findViewById(R.id.tv_sms_delay_between_subtitle);
        tv_sms_customize_unknown_subtitle = findViewById(R.id.tv_sms_customize_unknown_subtitle);
        tv_sms_text_before_subtitle = findViewById(R.id.tv_sms_text_before_subtitle);
        tv_sms_text_after_subtitle = findViewById(R.id.tv_sms_text_after_subtitle);
        // Switches are restored before any listener is attached below, so setting them here writes
        // no preference and opens no dialog.
        switch_sms_announce.setChecked(appPreferences.getBoolean("sms_announce_switch"));
        switch_sms_announce_unknown.setChecked(appPreferences.getBoolean("sms_announce_unknown_number_switch"));
        switch_read_sms_content.setChecked(appPreferences.getBoolean("sms_read_content"));
        switch_sms_announce_name_only.setChecked(appPreferences.getBoolean("sms_speak_name_only"));
        repeatTimeLabels = getResources().getStringArray(R.array.repeat_times_sms_list);
        // Both delays are stored as ints and formatted with the same plural resource, so the
        // subtitle wording follows the stored number.
        String initialDelaySms = AppUtility.quantityString(this, R.plurals.dialog_time_delay, appPreferences.getInt("sms_initial_delay"));
        String delayBetweenSms = AppUtility.quantityString(this, R.plurals.dialog_time_delay, appPreferences.getInt("sms_delay_between"));
        tv_initial_delay_subtitle_sms.setText(initialDelaySms);
        // The repeat subtitle is looked up from the label and value arrays by the stored key
        // rather than read as text.
        tv_sms_repeat_subtitle.setText(AppUtility.getMatchingPreferenceValue(repeatTimeLabels, repeatTimeValues, "sms_announce_repeat_times"));
        tv_sms_delay_between_subtitle.setText(delayBetweenSms);
        tv_sms_text_before_subtitle.setText(appPreferences.getString("sms_text_before"));
        tv_sms_text_after_subtitle.setText(appPreferences.getString("sms_text_after"));
        String announceNumber = getString(R.string.announce_number);
        // When the rule for unknown numbers is to speak the number, the subtitle shows the fixed
        // announce_number text; otherwise it shows the stored replacement name.
        if (appPreferences.getBoolean("sms_speak_number_of_unknown_number_switch")) {
            tv_sms_customize_unknown_subtitle.setText(announceNumber);
        } else {
            tv_sms_customize_unknown_subtitle.setText(appPreferences.getString("sms_name_for_unknown_number"));
        }
        // Runs after every switch is restored, because setEnable reads the name-only and
        // unknown-number switches to decide which dependent rows stay disabled.
        setEnable(switch_sms_announce.isChecked());


        rl_initial_delay_sms.setOnClickListener(this);
        rl_sms_repeat_time.setOnClickListener(this);
        rl_sms_delay_between.setOnClickListener(this);
        rl_sms_announce_unknown.setOnClickListener(this);
        rl_sms_customize_unknown_number.setOnClickListener(this);
        rl_read_sms_content.setOnClickListener(this);
        rl_sms_announce_name_only.setOnClickListener(this);
        rl_sms_text_before.setOnClickListener(this);
        rl_sms_text_after.setOnClickListener(this);
        switch_sms_announce.setOnCheckedChangeListener(this);
        switch_sms_announce_unknown.setOnCheckedChangeListener(this);
        switch_sms_announce_name_only.setOnCheckedChangeListener(this);
        switch_read_sms_content.setOnCheckedChangeListener(this);

        // request code 200 is used for the contacts permission
        if (!AppDialogs.checkPermission(SMSAnnouncerActivity.this, Manifest.permission.READ_CONTACTS)) {
            // Asked on every open while READ_CONTACTS is missing; both result callbacks below act
            // on this code.
            AppDialogs.getPermission(SMSAnnouncerActivity.this, 200);
        }


        setAdds();
    }


    private void setAdds() {
        FrameLayout layoutBannerAdView = findViewById(R.id.banner_adView);
        // The banner is loaded only when AppUtility.isConnected reports a connection; otherwise
        // the frame is left as inflated.
        if (AppUtility.isConnected(SMSAnnouncerActivity.this)) {
            GoogleAds.loadBanner(SMSAnnouncerActivity.this, layoutBannerAdView);
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Each case writes the same preference key that onCreate reads, so the stored settings and
        // the screen stay in step.
        switch (compoundButton.getId()) {

            // Turning the main switch off is always saved; turning it on only when notification
            // listener access is already granted. Otherwise the dialog is shown, the list stays
            // disabled and the switch is forced off without writing the preference.
            case R.id.switch_sms_announce: {
                if (!isChecked || AppUtility.isNotificationServiceEnabled(SMSAnnouncerActivity.this)) {
                    appPreferences.putBoolean("sms_announce_switch", isChecked);
                    setEnable(isChecked);
                } else {
                    enableNotificationListenerAlertDialog = AppUtility.buildNotificationServiceAlertDialog(this);
                    enableNotificationListenerAlertDialog.show();
                    setEnable(false);
                    // The switch is on at this point, so this setChecked call runs
                    // onCheckedChanged again with isChecked false. That call takes the first
                    // branch, which stores false for sms_announce_switch and calls
                    // setEnable(false).
                    switch_sms_announce.setChecked(false);
                }
                break;
            }
            case R.id.switch_sms_announce_unknown: {
                appPreferences.putBoolean("sms_announce_unknown_number_switch", isChecked);
                // The customize row is enabled exactly while unknown numbers are announced.
                AppUtility.setEnabledRecursively(rl_sms_customize_unknown_number, isChecked);
                break;
            }
            case R.id.switch_read_sms_content: {
                appPreferences.putBoolean("sms_read_content", isChecked);
                break;
            }
            case R.id.switch_sms_announce_name_only: {
                appPreferences.putBoolean("sms_speak_name_only", isChecked);
                // Name-only mode disables the text-before and text-after rows, so their state is
                // the inverse of this switch.
                AppUtility.setEnabledRecursively(rl_sms_text_before, !isChecked);
                AppUtility.setEnabledRecursively(rl_sms_text_after, !isChecked);
            }
        }

    }

    @Override
    public void onClick(View view) {
        // Rows that belong to a switch call performClick, so a tap anywhere on the row toggles it
        // and runs onCheckedChanged. The other rows open an AppDialogs editor with the subtitle
        // view and preference key passed in.
        switch (view.getId()) {

            case R.id.rl_initial_delay_sms:

                AppDialogs.timeDelayDialog(SMSAnnouncerActivity.this, getString(R.string.initial_time_delay_title), tv_initial_delay_subtitle_sms, "sms_initial_delay");

                break;

            case R.id.rl_sms_repeat_time:
                AppDialogs.announceRepeatTime(SMSAnnouncerActivity.this, repeatTimeLabels, repeatTimeValues, getString(R.string.repeat_time), tv_sms_repeat_subtitle, "sms_announce_repeat_times");
                break;

            case R.id.rl_sms_delay_between:
                AppDialogs.timeDelayDialog(SMSAnnouncerActivity.this, getString(R.string.delay_between_announcement), tv_sms_delay_between_subtitle, "sms_delay_between");

                break;

            case R.id.rl_sms_announce_unknown:
                switch_sms_announce_unknown.performClick();

                break;

            case R.id.rl_sms_customize_unknown_number:
                // Both keys are passed because the choice to speak the number is stored apart from
                // the replacement name, the same pair onCreate reads to build this subtitle.
                AppDialogs.customizeUnknownNumber(SMSAnnouncerActivity.this, tv_sms_customize_unknown_subtitle, "sms_speak_number_of_unknown_number_switch", "sms_name_for_unknown_number");
                break;

            case R.id.rl_read_sms_content:
                switch_read_sms_content.performClick();

                break;
            case R.id.rl_sms_announce_name_only:
                switch_sms_announce_name_only.performClick();

                break;
            case R.id.rl_sms_text_before:
                AppDialogs.dialogEditText(SMSAnnouncerActivity.this, getString(R.string.text_before_sms), tv_sms_text_before_subtitle, "sms_text_before");
                break;
            case R.id.rl_sms_text_after:
                AppDialogs.dialogEditText(SMSAnnouncerActivity.this, getString(R.string.text_after_sms), tv_sms_text_after_subtitle, "sms_text_after");
                break;
            default:
                break;

        }
    }

    // Enables the settings container, keeping dependent rows disabled as their switches require
    private void setEnable(Boolean enable) {
        if (!enable) {
            // Turning off disables everything in the container recursively, dependent rows
            // included.
            AppUtility.setEnabledRecursively(ll_sms_activity_container, false);
        } else {
            AppUtility.setEnabledRecursively(ll_sms_activity_container, true);
            // Enabling the whole container also re-enables the dependent rows, so these checks
            // disable them again to match their controlling switches.
            if (switch_sms_announce_name_only.isChecked()) {
                AppUtility.setEnabledRecursively(rl_sms_text_before, false);
                AppUtility.setEnabledRecursively(rl_sms_text_after, false);
            }
            if (!switch_sms_announce_unknown.isChecked()) {
                AppUtility.setEnabledRecursively(rl_sms_customize_unknown_number, false);
            }

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The permission is read after the user returns, so it reflects whatever they changed on
        // the screen opened for code 200.
        boolean contactsPermission = AppDialogs.checkPermission(SMSAnnouncerActivity.this, Manifest.permission.READ_CONTACTS);
        if (requestCode == 200) {

            if (contactsPermission) {
                // Turning the main switch on here goes through onCheckedChanged, which still
                // requires notification listener access before it stores true.
                switch_sms_announce.setChecked(true);

            } else {
                // While the permission is still denied, the user is sent to the app's settings
                // again with the same code 200.
                AppDialogs.ApplicationDetailSettingsPermission(SMSAnnouncerActivity.this, getString(R.string.dialog_msg_permissions, getString(R.string.contacts)), 200);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 200: {
                // PackageManager.PERMISSION_GRANTED is 0, so all-zero results mean every requested
                // permission was granted, and the main switch is then turned on through
                // onCheckedChanged.
                if (AppDialogs.allZero(grantResults)) {
                    switch_sms_announce.setChecked(true);
                } else {
                    // A refusal stores the main switch as off and closes the screen.
                    appPreferences.putBoolean("sms_announce_switch", false);
                    finish();
                }
                return;
            }

        }
    }
}
