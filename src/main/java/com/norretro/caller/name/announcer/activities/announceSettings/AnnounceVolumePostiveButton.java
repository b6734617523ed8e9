package com.norretro.caller.name.announcer.activities.announceSettings;

import android.content.DialogInterface;
import android.widget.SeekBar;

import com.norretro.caller.name.announcer.activities.AnnounceActivity;

/**
 * On click, passes both seek bars to AnnounceActivity.onChange in constructor order, together with
 * the dialog and button index.
 */
public final class AnnounceVolumePostiveButton
        implements  DialogInterface.OnClickListener
{
    public final  AnnounceActivity announceActivity;
    public final  SeekBar  seekBar;
    public final  SeekBar seekBar1;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        announceActivity.onChange(seekBar,seekBar1,dialog,which);
    }

    public AnnounceVolumePostiveButton(AnnounceActivity announceActivity1,SeekBar seek1,SeekBar seek2) {
        super();
        this.announceActivity = announceActivity1;
        this.seekBar = seek1;
        this.seekBar1 = seek2;
    }

}
