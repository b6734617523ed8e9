/*
 * Turns a dialog click into a call to announceSpeedCall on the AnnounceActivity it was built with,
 * passing the dialog and the which index through unchanged.
 */
package com.norretro.caller.name.announcer.activities.announceSettings;

import android.content.DialogInterface;

import com.norretro.caller.name.announcer.activities.AnnounceActivity;

public final class AnnounceSpeedClick
        implements  DialogInterface.OnClickListener {
    public final  AnnounceActivity announceActivity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.announceActivity.announceSpeedCall(dialog, which);
    }


    public AnnounceSpeedClick( AnnounceActivity announceActivityArgs) {
        super();
        this.announceActivity = announceActivityArgs;
    }

}
