/*
 * Dialog button listener that captures a seek bar, preferences, a preference key, a label and an
 * activity when it is built. It hands them to AppDialogs.saveTimeDelay when a button is clicked,
 * so the dialog code does not have to keep these references itself.
 */
package com.norretro.caller.name.announcer.activities.sms;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norretro.caller.name.announcer.utils.AppDialogs;
import com.norretro.caller.name.announcer.utils.AppPreferences;

public final class TimeDelayListener implements DialogInterface.OnClickListener {
    public final SeekBar seekBar;
    public final AppPreferences appPreferences;
    public final String prefKey;
    public final TextView timeText;
    public final Activity activity;

    public TimeDelayListener(SeekBar seekBar, AppPreferences appPreferences, String prefKey, TextView timeText, Activity activity) {
        this.seekBar = seekBar;
        this.appPreferences = appPreferences;
        this.prefKey = prefKey;
        this.timeText = timeText;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Passes the clicked dialog and the which value along with the captured fields, leaving it
        // to saveTimeDelay to decide from which what to save and show.
        AppDialogs.saveTimeDelay(this.seekBar, this.appPreferences, this.prefKey, this.timeText, this.activity, dialog, which);
    }
}
