/*
 * Dialog button listener that forwards a click to FlashBatteryDialog.saveBatteryLevel, together
 * with the seek bar it was built with.
 */
package com.norretro.caller.name.announcer.activities.flashlight;

import android.content.DialogInterface;
import android.widget.SeekBar;

public final class seekBarClickListener implements DialogInterface.OnClickListener {
    public final FlashBatteryDialog flashBatteryDialog;
    public final SeekBar seekBar;

    public seekBarClickListener(FlashBatteryDialog flashBatteryDialog, SeekBar seekBar) {
        this.flashBatteryDialog = flashBatteryDialog;
        this.seekBar = seekBar;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The seek bar is read inside saveBatteryLevel, so it uses the bar's position at click
        // time.
        this.flashBatteryDialog.saveBatteryLevel(this.seekBar, dialogInterface, i);
    }
}
