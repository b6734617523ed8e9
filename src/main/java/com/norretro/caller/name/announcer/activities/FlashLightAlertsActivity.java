/*
 * Shows and edits the flashlight alert settings, reading each value from AppPreferences on
 * creation and writing it back as switches flip or dialogs save. Rows forward their taps to
 * matching switches, so a row tap and a switch tap both end in onCheckedChanged. A master switch
 * gates the call, SMS and notification rows, and it is turned off when all three of those
 * preferences end up false. Pattern, mode and battery dialogs report their results through the
 * implemented callback interfaces, which only rewrite the matching subtitle. Leaving the screen
 * sends a stop action to FlashLightService.
 */
package com.norretro.caller.name.announcer.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.norretro.caller.name.announcer.MyApplication;
import com.norretro.caller.name.announcer.R;
import com.norretro.caller.name.announcer.activities.flashlight.FlashBatteryDialog;
import com.norretro.caller.name.announcer.activities.flashlight.FlashPatternDialog;
import com.norretro.caller.name.announcer.activities.notification.NotificationActivity;
import com.norretro.caller.name.announcer.services.FlashLightService;
import com.norretro.caller.name.announcer.utils.AppDialogs;
import com.norretro.caller.name.announcer.utils.AppPreferences;
import com.norretro.caller.name.announcer.utils.AppUtility;
import com.norretro.caller.name.announcer.utils.GoogleAds;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;

/**
 * Holds the view references found once in onCreate; each listener and callback below assumes
 * onCreate has already assigned them.
 */
public class FlashLightAlertsActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, FlashPatternDialog.IFlashPatternDialog, ModelSelectDialog.IModeSelectDialog, FlashBatteryDialog.IFlashBatteryDialog {
    Toolbar toolbar;
    TextView tv_toolBarTitle;
    private AppPreferences appPreferences;
    LinearLayout ll_flash_alerts, ll_flash_call, ll_flash_sms, ll_flash_notification;
    SwitchCompat switch_flash_alert, switch_flash_call_alert, switch_flash_sms_alert, switch_flash_notification, switch_screen_on, switch_shake_phone, switch_power_button;
    TextView tv_flash_pattern_subtitle, tv_allow_flash_in_mode_subtitle, tv_flash_battery_percent;
    /**
     * Kept in a field when the master switch is turned on without notification service access, so
     * the dialog that was shown stays referenced.
     */
    private AlertDialog enableNotificationListenerAlertDialog;

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the toolbar's up arrow behave the same as the system back action.
        onBackPressed();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash_light_alerts);
        toolbar = findViewById(R.id.toolBar);
        // The title is shown through the toolbar's own TextView, so the action bar title is set to
        // an empty string below to avoid showing it twice.
        setSupportActionBar(toolbar);
        /*ads*/
        MyApplication.googleInterstitial.showAd(FlashLightAlertsActivity.this);
        MyApplication.googleInterstitial.loadInterstitialAd(FlashLightAlertsActivity.this);
        tv_toolBarTitle = toolbar.findViewById(R.id.toolBarTitle);
        tv_toolBarTitle.setText(getString(R.string.flashlight_alert));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");
        appPreferences = AppPreferences.appPreferencesWithContext(this);
        //casting
        ll_flash_alerts = findViewById(R.id.ll_flash_alerts);
        ll_flash_call = findViewById(R.id.ll_flash_call);
        ll_flash_sms = findViewById(R.id.ll_flash_sms);
        ll_flash_notification = findViewById(R.id.ll_flash_notification);
        switch_flash_alert = findViewById(R.id.switch_flash_alert);
        switch_flash_call_alert = findViewById(R.id.switch_flash_call_alert);
        switch_flash_sms_alert = findViewById(R.id.switch_flash_sms_alert);
        switch_flash_notification = findViewById(R.id.switch_flash_notification);
        switch_screen_on = findViewById(R.id.switch_screen_on);
        switch_shake_phone = findViewById(R.id.switch_shake_phone);
        switch_power_button = findViewById(R.id.switch_power_button);
        tv_flash_pattern_subtitle = findViewById(R.id.tv_flash_pattern_subtitle);
        tv_allow_flash_in_mode_subtitle = findViewById(R.id.tv_allow_flash_in_mode_subtitle);
        TextView tv_number_of_flash_subtitle = findViewById(R.id.tv_number_of_flash_subtitle);
        tv_flash_battery_percent = findViewById(R.id.tv_flash_battery_percent);
        //setting subtitles
        //flash pattern
        int onDuration = appPreferences.getInt("flash_on_time");
        int offDuration = appPreferences.getInt("flash_off_time");
        tv_flash_pattern_subtitle.setText(onDuration == 300 && offDuration == 300 ? getString(R.string.flash_pattern_rhythm)
                : onDuration == 60 && offDuration == 400 ? getString(R.string.flash_pattern_flashy)
                : onDuration == 400 && offDuration == 100 ? getString(R.string.flash_pattern_pop_pop)
                : onDuration == 150 && offDuration == 150 ? getString(R.string.flash_pattern_rapid)
                : getString(R.string.flash_pattern_custom));
        // modes
        ArrayList<String> enabledList = new ArrayList<>();
        if (appPreferences.getBoolean("flash_switch_mode_normal"))
            enabledList.add(getString(R.string.normal));
        if (appPreferences.getBoolean("flash_switch_mode_vibrate"))
            enabledList.add(getString(R.string.vibrate));
        if (appPreferences.getBoolean("flash_switch_mode_silent"))
            enabledList.add(getString(R.string.silent));
        tv_allow_flash_in_mode_subtitle.setText(TextUtils.join(", ", enabledList));
        //number of times
        tv_number_of_flash_subtitle.setText(buildCountSummary(
                appPreferences.getInt("flash_count_sms"),
                appPreferences.getInt("flash_count_notification")
        ));
        //battery alerts
        tv_flash_battery_percent.setText(getString(R.string.percentage, appPreferences.getInt("flash_battery_level")));
        // Switches are restored before any checked-change listener is attached, so restoring state
        // here writes nothing back to preferences.
        switch_flash_alert.setChecked(appPreferences.getBoolean("flash_alert_switch"));
        switch_flash_call_alert.setChecked(appPreferences.getBoolean("flash_alert_switch_call"));
        switch_flash_sms_alert.setChecked(appPreferences.getBoolean("flash_alert_switch_sms"));
        switch_flash_notification.setChecked(appPreferences.getBoolean("flash_notification_app_switch"));
        switch_screen_on.setChecked(appPreferences.getBoolean("disable_flash_when_screen_on"));
        switch_shake_phone.setChecked(appPreferences.getBoolean("disable_flash_by_shake"));
        switch_power_button.setChecked(appPreferences.getBoolean("disable_flash_by_power_button"));

        // Mirrors the disabled state the master switch handler applies, so the sub-rows start
        // greyed out when flash alerts are off.
        if (!appPreferences.getBoolean("flash_alert_switch")) {
            AppUtility.setEnable(ll_flash_call, false);
            AppUtility.setEnable(ll_flash_sms, false);
            AppUtility.setEnable(ll_flash_notification, false);
        }
        //listeners
        ll_flash_call.setOnClickListener(this);
        ll_flash_sms.setOnClickListener(this);
        ll_flash_notification.setOnClickListener(this);
        // Each row is clickable as well as its switch; row handlers call performClick on the
        // switch so both paths share the same checks.
        findViewById(R.id.ll_flash_alerts).setOnClickListener(this);
        findViewById(R.id.rl_flash_pattern).setOnClickListener(this);
        findViewById(R.id.rl_number_of_flash).setOnClickListener(this);
        findViewById(R.id.rl_allow_flash_in_mode).setOnClickListener(this);
        findViewById(R.id.ll_screen_on).setOnClickListener(this);
        findViewById(R.id.ll_battery_percentage).setOnClickListener(this);
        findViewById(R.id.ll_shake_phone).setOnClickListener(this);
        findViewById(R.id.ll_power_button).setOnClickListener(this);
        switch_flash_alert.setOnCheckedChangeListener(this);
        switch_flash_call_alert.setOnCheckedChangeListener(this);
        switch_flash_sms_alert.setOnCheckedChangeListener(this);
        switch_flash_notification.setOnCheckedChangeListener(this);
        switch_screen_on.setOnCheckedChangeListener(this);
        switch_shake_phone.setOnCheckedChangeListener(this);
        switch_power_button.setOnCheckedChangeListener(this);
        setAdds();
    }

    /**
     * Requests a banner only when a connection is reported; otherwise the banner frame is left
     * empty.
     */
    private void setAdds() {
        FrameLayout banner_adView = findViewById(R.id.banner_adView);
        if (AppUtility.isConnected(this)) {
            GoogleAds.loadBanner(FlashLightAlertsActivity.this, banner_adView);
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_flash_alerts) {
            switch_flash_alert.performClick();
        } else if (v.getId() == R.id.ll_flash_call) {
            switch_flash_call_alert.performClick();
        } else if (v.getId() == R.id.ll_flash_sms) {
            switch_flash_sms_alert.performClick();
        } else if (v.getId() == R.id.ll_flash_notification) {
            // This row does not toggle its switch; with listener access it opens
            // NotificationActivity, otherwise it asks for access with the same 501 value used by
            // the notification switch.
            if (AppUtility.isNotificationListenerEnabled(this))
                startActivity(new Intent(FlashLightAlertsActivity.this, NotificationActivity.class));
            else AppDialogs.notificationAccessPermission(this, 501);
        } else if (v.getId() == R.id.rl_flash_pattern) {
            new FlashPatternDialog().show(getSupportFragmentManager(), "flashPatternDialog");
        } else if (v.getId() == R.id.rl_number_of_flash) {
            // Looked up here rather than kept in a field, since onCreate only holds it in a local
            // variable.
            TextView tvNumberOfFlashSubtitle = findViewById(R.id.tv_number_of_flash_subtitle);
            View dialogView = getLayoutInflater().inflate(R.layout.layout_dialog_number_of_flash, null);

            NumberPicker npSms = dialogView.findViewById(R.id.np_sms_times);
            NumberPicker npNotification = dialogView.findViewById(R.id.np_notification_times);

            // Assumes the first child of each NumberPicker is its text field; making it
            // unfocusable keeps the keyboard away so values change only by scrolling.
            EditText etSms = (EditText) npSms.getChildAt(0);
            EditText etNotification = (EditText) npNotification.getChildAt(0);

            etSms.setFocusable(false);
            etNotification.setFocusable(false);
            // The 1 to 10 range is set before the stored count is applied to each picker.
            npSms.setMinValue(1);
            npSms.setMaxValue(10);
            npNotification.setMinValue(1);
            npNotification.setMaxValue(10);
            // No live listener is attached; the picker values are read only when the save button
            // is pressed.
            npSms.setOnValueChangedListener(null);
            npNotification.setOnValueChangedListener(null);
            npSms.setValue(appPreferences.getInt("flash_count_sms"));
            npNotification.setValue(appPreferences.getInt("flash_count_notification"));

            // Save writes both counts through saveFlashCounts; the negative button has no handler
            // and just dismisses, leaving preferences unchanged.
            new MaterialAlertDialogBuilder(this)
                    .setView(dialogView)
                    .setPositiveButton(R.string.save, (dialog, which) ->
                            saveFlashCounts(npSms, npNotification, tvNumberOfFlashSubtitle, dialog, which))
                    .setNegativeButton(R.string.no, null)
                    .show();
        } else if (v.getId() == R.id.rl_allow_flash_in_mode) {
            // Passes the dialog its title and the three preference keys that onCreate reads for
            // the mode subtitle.
            Bundle bundle = new Bundle();
            bundle.putString("mode_key_title", getString(R.string.enable_flash_in_which_mode));
            bundle.putString("mode_key_normal", "flash_switch_mode_normal");
            bundle.putString("mode_key_vibrate", "flash_switch_mode_vibrate");
            bundle.putString("mode_key_silent", "flash_switch_mode_silent");
            ModelSelectDialog modeDialog = new ModelSelectDialog();
            modeDialog.setArguments(bundle);
            modeDialog.show(getSupportFragmentManager(), "flashModeDialog");
        } else if (v.getId() == R.id.ll_screen_on) {
            switch_screen_on.performClick();
        } else if (v.getId() == R.id.ll_battery_percentage) {
            new FlashBatteryDialog().show(getSupportFragmentManager(), "flashBatteryDialog");
        } else if (v.getId() == R.id.ll_shake_phone) {
            switch_shake_phone.performClick();
        } else if (v.getId() == R.id.ll_power_button) {
            switch_power_button.performClick();
        }
    }

    /**
     * Builds the "number of flashes" subtitle as the SMS label and its plural blink phrase, then
     * the notification label and its phrase; for example counts 3 and 1 pick the plural forms for
     * 3 and for 1 separately.
     */
    private String buildCountSummary(int smsCount, int notificationCount) {
        return String.format("%s: %s, %s: %s",
                getString(R.string.sms),
                AppUtility.quantityString(this, R.plurals.blink_times, smsCount),
                getString(R.string.notification),
                AppUtility.quantityString(this, R.plurals.blink_times, notificationCount));
    }

    /**
     * Reads both pickers, stores them under the same keys onCreate reads, then refreshes the
     * subtitle so it matches without reopening the screen.
     */
    public void saveFlashCounts(NumberPicker npSms, NumberPicker npNotification, TextView tvSubtitle, DialogInterface dialog, int which) {
        int smsCount = npSms.getValue();
        int notificationCount = npNotification.getValue();
        appPreferences.putInt("flash_count_sms", smsCount);
        appPreferences.putInt("flash_count_notification", notificationCount);
        tvSubtitle.setText(buildCountSummary(smsCount, notificationCount));
    }

    /**
     * Calling setChecked(false) inside this handler re-enters it with isChecked false when the
     * state actually changes, because CompoundButton only notifies on a change; that second pass
     * is what stores false for the reverted switch.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.switch_flash_alert) {
            // Turning off is always stored; turning on needs notification listener access.
            if (isChecked && !AppUtility.isNotificationServiceEnabled(this)) {
                enableNotificationListenerAlertDialog = AppUtility.buildNotificationServiceAlertDialog(this);
                enableNotificationListenerAlertDialog.show();
                AppUtility.setEnable(ll_flash_call, false);
                AppUtility.setEnable(ll_flash_sms, false);
                AppUtility.setEnable(ll_flash_notification, false);
                switch_flash_alert.setChecked(false);
            } else {
                // The preference and the enabled state of the three sub-rows always follow the
                // master switch together.
                appPreferences.putBoolean("flash_alert_switch", isChecked);
                AppUtility.setEnable(ll_flash_call, isChecked);
                AppUtility.setEnable(ll_flash_sms, isChecked);
                AppUtility.setEnable(ll_flash_notification, isChecked);
            }
        } else if (buttonView.getId() == R.id.switch_flash_call_alert) {
            // Turning call alerts on needs the phone state permission; without it the switch is
            // reverted and the permission is requested instead of storing true.
            if (isChecked && !AppDialogs.checkPermission(this, AppDialogs.phoneStatePermision())) {
                switch_flash_call_alert.setChecked(false);
                AppDialogs.getPermission(this, 302);
            } else {
                appPreferences.putBoolean("flash_alert_switch_call", isChecked);
            }
            // Runs after every call toggle; if call, SMS and notification preferences are now all
            // false, the master switch is turned off as well.
            updateMasterSwitch();
        } else if (buttonView.getId() == R.id.switch_flash_sms_alert) {
            // SMS alerts depend on notification listener access; without it the switch is reverted
            // and access is requested with 303.
            if (isChecked && !AppUtility.isNotificationListenerEnabled(this)) {
                switch_flash_sms_alert.setChecked(false);
                AppDialogs.notificationAccessPermission(this, 303);
            } else {
                appPreferences.putBoolean("flash_alert_switch_sms", isChecked);
            }
            updateMasterSwitch();
        } else if (buttonView.getId() == R.id.switch_flash_notification) {
            // Same check as the SMS switch, but requests access with 501, the value the
            // notification row click uses.
            if (isChecked && !AppUtility.isNotificationListenerEnabled(this)) {
                switch_flash_notification.setChecked(false);
                AppDialogs.notificationAccessPermission(this, 501);
            } else {
                appPreferences.putBoolean("flash_notification_app_switch", isChecked);
            }
            updateMasterSwitch();
        } else if (buttonView.getId() == R.id.switch_screen_on) {
            // These three switches only store their preference, with no permission check and no
            // effect on other rows.
            appPreferences.putBoolean("disable_flash_when_screen_on", isChecked);
        } else if (buttonView.getId() == R.id.switch_shake_phone) {
            appPreferences.putBoolean("disable_flash_by_shake", isChecked);
        } else if (buttonView.getId() == R.id.switch_power_button) {
            appPreferences.putBoolean("disable_flash_by_power_button", isChecked);
        }
    }

    /**
     * Reads the stored values, not the switches, so it reflects what the handlers above wrote; it
     * never turns the master switch on. Example: call false, SMS false, notification true leaves
     * the master unchanged; all three false unchecks it, and its handler then stores false and
     * disables the sub-rows.
     */
    private void updateMasterSwitch() {
        boolean call = appPreferences.getBoolean("flash_alert_switch_call");
        boolean sms = appPreferences.getBoolean("flash_alert_switch_sms");
        boolean notification = appPreferences.getBoolean("flash_notification_app_switch");
        if (!call && !sms && !notification) {
            switch_flash_alert.setChecked(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Each time the screen stops, FlashLightService is started as a foreground service with
        // the stop action.
        Intent intent = new Intent(this, FlashLightService.class);
        intent.setAction("action_stop_service_flash");
        ContextCompat.startForegroundService(this, intent);
    }

    @Override
    public void showBatteryLevel(String batteryInPercentage) {
        // Called by FlashBatteryDialog; only the subtitle is updated here.
        tv_flash_battery_percent.setText(batteryInPercentage);
    }

    @Override
    public void announceMode(String enabledModes) {
        // Called by ModelSelectDialog with the already joined mode labels, replacing the text
        // built in onCreate.
        tv_allow_flash_in_mode_subtitle.setText(enabledModes);
    }

    @Override
    public void showPatternName(String pattern) {
        // Called by FlashPatternDialog with the pattern name to show, replacing the subtitle
        // picked from the stored durations.
        tv_flash_pattern_subtitle.setText(pattern);
    }

}
