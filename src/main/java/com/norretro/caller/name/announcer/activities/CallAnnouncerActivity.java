/*
 * Settings screen for call announcements. onCreate binds the switches and option rows, fills them
 * from AppPreferences, and registers the activity as both checked-change and click listener. Each
 * switch stores its own preference key in onCheckedChanged. Tapping a row either toggles its
 * switch through performClick or opens an AppDialogs editor, which is handed the subtitle TextView
 * and the preference key it should update. enableAndDisable keeps the rows in step with the master
 * announce switch, the name-only switch and the unknown-number switch. The master switch is stored
 * as on only when notification listener access is enabled.
 */
package com.norretro.caller.name.announcer.activities;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.norretro.caller.name.announcer.MyApplication;
import com.norretro.caller.name.announcer.R;
import com.norretro.caller.name.announcer.utils.AppDialogs;
import com.norretro.caller.name.announcer.utils.AppPreferences;
import com.norretro.caller.name.announcer.utils.AppUtility;
import com.norretro.caller.name.announcer.utils.GoogleAds;
import com.norretro.caller.name.announcer.utils.PermissionUtils;
import com.norretro.caller.name.announcer.utils.Utils;

public class CallAnnouncerActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    SwitchCompat switch_call_announce, switch_call_announce_name_only, switch_reduce_ring_volume, switch_call_announce_unknown, switch_call_waiting;
    TextView tv_call_delay_between_subtitle, tv_call_repeat_subtitle;
    TextView tv_call_text_after_subtitle, tv_call_customize_unknown_subtitle, tv_call_text_before_subtitle;
    RelativeLayout rl_initial_delay_call, rl_call_text_before, rl_call_repeat_time, rl_call_text_after, rl_call_delay_between;
    RelativeLayout rl_reduce_ring_volume, rl_call_announce_unknown, rl_call_customize_unknown_number, rl_call_waiting, rl_call_announce_name_only;
    LinearLayout ll_call_activity_container;
    private AppPreferences appPreferences;
    Toolbar toolbar;
    private String[] repeatTimeLabels;
    /**
     * Passed with repeatTimeLabels to AppUtility and AppDialogs, which pair the two arrays by
     * position, so a stored repeat count can be shown as its label.
     */
    private final int[] repeatTimeValues = {1, 2, 3, 4, 5};
    /**
     * Kept in a field and rebuilt each time the master switch is turned on without notification
     * listener access.
     */
    private AlertDialog enableNotificationListenerAlertDialog;
    TextView tv_initial_delay_subtitle_call, tv_initial_delay_title_call;

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the toolbar's up arrow act like the back button; returning true reports that the
        // navigation was handled.
        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_announcer);
        toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");
        // showAd runs before loadInterstitialAd, so any ad shown here must come from an earlier
        // load, and the new load serves a later screen.
        MyApplication.googleInterstitial.showAd(this);
        MyApplication.googleInterstitial.loadInterstitialAd(this);
        appPreferences = AppPreferences.appPreferencesWithContext(CallAnnouncerActivity.this);

        switch_call_announce = findViewById(R.id.switch_call_announce);
        switch_reduce_ring_volume = findViewById(R.id.switch_reduce_ring_volume);
        switch_call_announce_unknown = findViewById(R.id.switch_call_announce_unknown);
        switch_call_waiting = findViewById(R.id.switch_call_waiting);
        switch_call_announce_name_only = findViewById(R.id.switch_call_announce_name_only);

        ll_call_activity_container = findViewById(R.id.ll_call_activity_container);

        rl_initial_delay_call = findViewById(R.id.rl_initial_delay_call);
        rl_call_repeat_time = findViewById(R.id.rl_call_repeat_time);
        rl_call_delay_between = findViewById(R.id.rl_call_delay_between);
        rl_reduce_ring_volume = findViewById(R.id.rl_reduce_ring_volume);
        rl_call_announce_unknown = findViewById(R.id.rl_call_announce_unknown);
        rl_call_customize_unknown_number = findViewById(R.id.rl_call_customize_unknown_number);
        rl_call_waiting = findViewById(R.id.rl_call_waiting);
        rl_call_announce_name_only = findViewById(R.id.rl_call_announce_name_only);
        rl_call_text_before = findViewById(R.id.rl_call_text_before);
        rl_call_text_after = findViewById(R.id.rl_call_text_after);

        tv_initial_delay_title_call = findViewById(R.id.tv_initial_delay_title_call);
        tv_call_delay_between_subtitle = findViewById(R.id.tv_call_delay_between_subtitle);
        tv_call_repeat_subtitle = findViewById(R.id.tv_call_repeat_subtitle);
        tv_initial_delay_subtitle_call = findViewById(R.id.tv_initial_delay_subtitle_call);
        tv_call_customize_unknown_subtitle = findViewById(R.id.tv_call_customize_unknown_subtitle);
        tv_call_text_before_subtitle = findViewById(R.id.tv_call_text_before_subtitle);
        tv_call_text_after_subtitle = findViewById(R.id.tv_call_text_after_subtitle);

        rl_initial_delay_call.setOnClickListener(this);
        rl_call_repeat_time.setOnClickListener(this);
        rl_call_delay_between.setOnClickListener(this);
        rl_reduce_ring_volume.setOnClickListener(this);
        rl_call_announce_unknown.setOnClickListener(this);
        rl_call_customize_unknown_number.setOnClickListener(this);
        rl_call_waiting.setOnClickListener(this);
        rl_call_announce_name_only.setOnClickListener(this);
        rl_call_text_before.setOnClickListener(this);
        rl_call_text_after.setOnClickListener(this);

        // Listeners are attached before the saved states are applied below. Each setChecked that
        // changes a switch therefore runs onCheckedChanged, which writes the same value back. For
        // the master switch it can also show the access dialog if access has been revoked since
        // the value was saved.
        switch_call_announce.setOnCheckedChangeListener(this);
        switch_reduce_ring_volume.setOnCheckedChangeListener(this);
        switch_call_announce_unknown.setOnCheckedChangeListener(this);
        switch_call_waiting.setOnCheckedChangeListener(this);
        switch_call_announce_name_only.setOnCheckedChangeListener(this);

        repeatTimeLabels = getResources().getStringArray(R.array.repeat_times_call_list);

        // Saved switch states are applied only when PermissionUtils.getPermissions returns true.
        // Otherwise the switches keep their layout defaults, and nothing is written back.
        if (PermissionUtils.getPermissions(this)) {
            switch_call_announce.setChecked(appPreferences.getBoolean("call_announce_switch"));
            switch_reduce_ring_volume.setChecked(appPreferences.getBoolean("call_reduce_ring_volume"));
            switch_call_announce_name_only.setChecked(appPreferences.getBoolean("call_speak_name_only"));
            switch_call_waiting.setChecked(appPreferences.getBoolean("call_waiting_switch"));
            switch_call_announce_unknown.setChecked(appPreferences.getBoolean("call_announce_unknown_number_switch"));
        }
        // Text and delay subtitles are filled whether or not permissions were granted.
        tv_call_text_before_subtitle.setText(appPreferences.getString("call_text_before"));
        tv_call_text_after_subtitle.setText(appPreferences.getString("call_text_after"));

        // The stored delay number chooses the plural form of the dialog_time_delay wording.
        String smIntTime = AppUtility.quantityString(this, R.plurals.dialog_time_delay, appPreferences.getInt("call_initial_delay"));
        String smDelTime = AppUtility.quantityString(this, R.plurals.dialog_time_delay, appPreferences.getInt("call_delay_between"));
        tv_initial_delay_subtitle_call.setText(smIntTime);
        // Shows the label at the position in repeatTimeValues that matches the stored repeat
        // count.
        tv_call_repeat_subtitle.setText(AppUtility.getMatchingPreferenceValue(repeatTimeLabels, repeatTimeValues, "call_announce_repeat_times"));
        tv_call_delay_between_subtitle.setText(smDelTime);


        String unknownSubtitle;
        // With the speak-number flag on, the subtitle shows the fixed announce_number text.
        // Otherwise it shows the custom name stored for unknown callers.
        if (appPreferences.getBoolean("call_speak_number_of_unknown_number_switch")) {
            unknownSubtitle = getString(R.string.announce_number);
        } else {
            unknownSubtitle = appPreferences.getString("call_name_for_unknown_number");
        }
        tv_call_customize_unknown_subtitle.setText(unknownSubtitle);
        // Runs after the switches are restored, so the rows reflect their saved states.
        enableAndDisable(switch_call_announce.isChecked());
        setAdds();
    }

    private void setAdds() {

        // The banner is requested only when a connection is present; otherwise the frame is left
        // empty.
        FrameLayout mFrame = findViewById(R.id.banner_adView);
        if (AppUtility.isConnected(this))
            GoogleAds.loadBanner(this, mFrame);

    }

    /**
     * When on, the whole container is enabled first, and then the dependent rows are disabled
     * again. The text before/after rows are disabled while name-only is on, and the unknown-number
     * customization row is disabled while unknown announcements are off. Reversing this order
     * would leave those rows enabled. When off, the whole container is disabled.
     */
    private void enableAndDisable(Boolean check) {
        if (check) {

            AppUtility.setEnable(ll_call_activity_container, true);

            if (switch_call_announce_name_only.isChecked()) {
                AppUtility.setEnable(rl_call_text_before, false);
                AppUtility.setEnable(rl_call_text_after, false);
            }

            if (!switch_call_announce_unknown.isChecked())
                AppUtility.setEnable(rl_call_customize_unknown_number, false);

        } else {
            AppUtility.setEnable(ll_call_activity_container, false);
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.switch_call_announce:
                // Turning off is always written; turning on only when notification listener access
                // is enabled. Without it, the switch is forced off and the panel disabled, and a
                // dialog asks for access.
                if (isChecked && !AppUtility.isNotificationServiceEnabled(this)) {
                    enableNotificationListenerAlertDialog = AppUtility.buildNotificationServiceAlertDialog(this);
                    enableNotificationListenerAlertDialog.show();
                    enableAndDisable(false);
                    // This call re-enters onCheckedChanged with isChecked false. That call takes
                    // the else branch, so it stores false and disables the panel again.
                    switch_call_announce.setChecked(false);
                } else {
                    appPreferences.putBoolean("call_announce_switch", isChecked);
                    enableAndDisable(isChecked);
                }
                break;
            case R.id.switch_call_announce_name_only:
                appPreferences.putBoolean("call_speak_name_only", isChecked);
                AppUtility.setEnable(rl_call_text_before, !isChecked);
                AppUtility.setEnable(rl_call_text_after, !isChecked);
                break;
            case R.id.switch_reduce_ring_volume:

                // Notification policy access is checked only on API 25 (N_MR1). On every other
                // version the choice is stored directly.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                    if (isChecked) {
                        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                        // A missing NotificationManager is treated the same as access not granted.
                        // Resetting the switch re-enters this method with false, which skips this
                        // check and stores false.
                        if (mNotificationManager == null || !mNotificationManager.isNotificationPolicyAccessGranted()) {
                            switch_reduce_ring_volume.setChecked(false);
                            AlertDialog.Builder builder = new AlertDialog.Builder(CallAnnouncerActivity.this);
                            builder.setCancelable(false);
                            builder.setMessage(getString(R.string.dialog_msg_permissions));
                            builder.setTitle("Permissions");
                            builder.setPositiveButton(R.string.go, new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int whichButton)
                                {
                                    // Asks for every permission in Utils.PERMISSIONS_LIST with
                                    // request code 112.
                                    ActivityCompat.requestPermissions(CallAnnouncerActivity.this, Utils.PERMISSIONS_LIST,
                                            112);
                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.show();
                            // Leaves the switch statement before the store below, so true is never
                            // saved here; the re-entrant unchecked call has already saved false.
                            break;
                        }
                    }

                }
                appPreferences.putBoolean("call_reduce_ring_volume", isChecked);
                break;
            case R.id.switch_call_announce_unknown:
                appPreferences.putBoolean("call_announce_unknown_number_switch", isChecked);
                // The customization row is enabled only while unknown-number announcements are on,
                // matching the rule in enableAndDisable.
                AppUtility.setEnable(rl_call_customize_unknown_number, isChecked);
                break;
            case R.id.switch_call_waiting:
                appPreferences.putBoolean("call_waiting_switch", isChecked);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_initial_delay_call:
                // AppDialogs receives the subtitle view and preference key so it can save the
                // chosen delay and refresh the displayed text itself.
                AppDialogs.timeDelayDialog(this, getString(R.string.initial_time_delay_title), tv_initial_delay_subtitle_call, "call_initial_delay");
                break;
            case R.id.rl_call_repeat_time:
                AppDialogs.announceRepeatTime(this, repeatTimeLabels, repeatTimeValues, getString(R.string.repeat_time), tv_call_repeat_subtitle, "call_announce_repeat_times");
                break;
            case R.id.rl_call_delay_between:
                AppDialogs.timeDelayDialog(this, getString(R.string.delay_between_announcement), tv_call_delay_between_subtitle, "call_delay_between");
                break;
            case R.id.rl_reduce_ring_volume:
                // Rows that carry a switch forward the tap through performClick, so the switch's
                // own listener handles it exactly as a direct tap would.
                switch_reduce_ring_volume.performClick();
                break;
            case R.id.rl_call_customize_unknown_number:
                // Both keys are passed because the dialog decides between speaking the number and
                // using a custom name, the same pair that onCreate reads for the subtitle.
                AppDialogs.customizeUnknownNumber(this, tv_call_customize_unknown_subtitle, "call_speak_number_of_unknown_number_switch", "call_name_for_unknown_number");
                break;
            case R.id.rl_call_announce_unknown:
                switch_call_announce_unknown.performClick();
                break;
            case R.id.rl_call_waiting:
                switch_call_waiting.performClick();
                break;
            case R.id.rl_call_announce_name_only:
                switch_call_announce_name_only.performClick();
                break;
            case R.id.rl_call_text_before:
                // The before and after rows share one edit-text dialog and differ only in title,
                // target view and preference key.
                AppDialogs.dialogEditText(this, getString(R.string.text_before_call), tv_call_text_before_subtitle, "call_text_before");
                break;
            case R.id.rl_call_text_after:
                AppDialogs.dialogEditText(this, getString(R.string.text_after_call), tv_call_text_after_subtitle, "call_text_after");
                break;
            default:
                break;
        }
    }
}
