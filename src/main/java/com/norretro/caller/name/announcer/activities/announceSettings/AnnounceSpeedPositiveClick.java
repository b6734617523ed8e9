/*
 * Turns a dialog button click into a call to announceSpeedPositiveCall. It passes along a progress
 * value and a label captured at construction, together with the clicked dialog and button index.
 */
package com.norretro.caller.name.announcer.activities.announceSettings;

import android.content.DialogInterface;
import android.widget.TextView;

import com.norretro.caller.name.announcer.activities.AnnounceActivity;

public final class AnnounceSpeedPositiveClick
        implements  DialogInterface.OnClickListener {
    public final  AnnounceActivity  announceActivity ;
    /**
     * Being a final int, this is a copy of the value at construction; later moves of any control
     * do not change what the click passes on.
     */
    public final  int  progressValue ;
    public  final  TextView progressLabel ;

    public AnnounceSpeedPositiveClick(AnnounceActivity announceActivity,int  progressValue,
                               TextView progressLabel) {
        super();
        this.announceActivity = announceActivity;
        this.progressValue = progressValue;
        this.progressLabel = progressLabel;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        announceActivity.announceSpeedPositiveCall(progressValue,progressLabel, dialog, which);
    }
}
