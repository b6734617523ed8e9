/*
 * Shows the home screen: each of the eight buttons in ENTRIES opens the screen at the same index
 * in SCREENS. The menu button opens a dialog of R.array.home_menu_items. DialogClickListener is
 * given ENTRIES.length, the index where the menu screens begin in SCREENS, and onDialogButtonClick
 * adds a pick's index to such a start position.
 */
package com.norretro.caller.name.announcer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.norretro.caller.name.announcer.activities.AnnounceActivity;
import com.norretro.caller.name.announcer.activities.CallAnnouncerActivity;
import com.norretro.caller.name.announcer.activities.CallerIDActivity;
import com.norretro.caller.name.announcer.activities.FlashLightAlertsActivity;
import com.norretro.caller.name.announcer.activities.ManageContactsActivity;
import com.norretro.caller.name.announcer.activities.SMSAnnouncerActivity;
import com.norretro.caller.name.announcer.activities.SettingsActivity;
import com.norretro.caller.name.announcer.activities.menu.AboutActivity;
import com.norretro.caller.name.announcer.activities.menu.FAQsActivity;
import com.norretro.caller.name.announcer.activities.menu.FeedbackActivity;
import com.norretro.caller.name.announcer.utils.DialogClickListener;

/**
 * Home screen: one entry per screen of the app. The menu screens are listed in a dialog.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Button ids in the order their screens appear at the start of SCREENS; adding or moving one
     * needs the same change in SCREENS.
     */
    private static final int[] ENTRIES = {R.id.btn_call_announcer, R.id.btn_sms_announcer,
            R.id.btn_announce_settings, R.id.btn_flash_alerts, R.id.btn_manage_contacts,
            R.id.btn_caller_theme, R.id.btn_settings, R.id.btn_caller_id};

    /**
     * The screens of ENTRIES in the same order, followed by those of R.array.home_menu_items.
     */
    private static final Class<?>[] SCREENS = {CallAnnouncerActivity.class, SMSAnnouncerActivity.class,
            AnnounceActivity.class, FlashLightAlertsActivity.class, ManageContactsActivity.class,
            com.norretro.caller.name.announcer.com.colorcall.callerscreen.main.MainActivity.class,
            SettingsActivity.class, CallerIDActivity.class,
            AboutActivity.class, FAQsActivity.class, FeedbackActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolbar));

        // The screen is copied into a local so the lambda captures a fixed value for this
        // iteration; i itself is not effectively final.
        for (int i = 0; i < ENTRIES.length; i++) {
            Class<?> screen = SCREENS[i];
            findViewById(ENTRIES[i]).setOnClickListener(view -> startActivity(new Intent(this, screen)));
        }
        // Passes 8, the number of buttons, as the index of the first menu screen in SCREENS.
        findViewById(R.id.btn_menu).setOnClickListener(view -> new AlertDialog.Builder(this)
                .setItems(R.array.home_menu_items, new DialogClickListener(this, this, ENTRIES.length))
                .show());
    }

    /**
     * A pick in the menu dialog: position is where its items start in SCREENS.
     */
    public void onDialogButtonClick(Activity activity, int position, DialogInterface dialog, int which) {
        dialog.dismiss();
        // E.g. position 8 and which 1 open SCREENS[9], FAQsActivity. The menu array must list at
        // most three items, in the order About, FAQs, Feedback, or the index runs past the end of
        // SCREENS.
        activity.startActivity(new Intent(activity, SCREENS[position + which]));
    }
}
