/*
 * Turns a dialog's dismissal into a call to dismissCall on the AnnounceActivity given to the
 * constructor. Beyond that activity reference, the listener holds no state.
 */
package com.norretro.caller.name.announcer.activities.announceSettings;

import android.content.DialogInterface;

import com.norretro.caller.name.announcer.activities.AnnounceActivity;

public final class  AnnounceSpeedDismissListener  implements DialogInterface.OnDismissListener{
    public final  AnnounceActivity  announceActivity ;


    public AnnounceSpeedDismissListener(AnnounceActivity  announceActivity) {
        super();
        this.announceActivity = announceActivity;
    }

    @Override
    public final  void  onDismiss(DialogInterface dialog) {
        this.announceActivity.dismissCall(dialog);
    }
}
