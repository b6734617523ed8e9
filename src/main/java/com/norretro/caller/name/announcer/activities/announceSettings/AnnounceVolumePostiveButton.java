/*
 * Turns a dialog button click into a call to onChange, passing two SeekBar references along with
 * the dialog and the which index.
 */
package com.norretro.caller.name.announcer.activities.announceSettings;

import android.content.DialogInterface;
import android.widget.SeekBar;

import com.norretro.caller.name.announcer.activities.AnnounceActivity;

public final class AnnounceVolumePostiveButton
        implements  DialogInterface.OnClickListener
{
    public final  AnnounceActivity announceActivity;
    /**
     * These fields hold references to the live views, not copied values. So onChange can read the
     * bars' positions as they are at click time, not as they were at construction.
     */
    public final  SeekBar  callVolumeSeekBar;
    public final  SeekBar smsVolumeSeekBar;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        announceActivity.onChange(callVolumeSeekBar,smsVolumeSeekBar,dialog,which);
    }

    public AnnounceVolumePostiveButton(AnnounceActivity announceActivity,SeekBar callVolumeSeekBar,SeekBar smsVolumeSeekBar) {
        super();
        this.announceActivity = announceActivity;
        this.callVolumeSeekBar = callVolumeSeekBar;
        this.smsVolumeSeekBar = smsVolumeSeekBar;
    }

}
