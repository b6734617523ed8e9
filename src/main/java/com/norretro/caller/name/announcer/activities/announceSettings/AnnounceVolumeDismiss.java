/*
 * Turns a dialog's dismissal into a call to announceVolumeDismiss, passing a volume index fixed at
 * construction together with the dismissed dialog.
 */
package com.norretro.caller.name.announcer.activities.announceSettings;

import android.content.DialogInterface;

import com.norretro.caller.name.announcer.activities.AnnounceActivity;

public final class AnnounceVolumeDismiss
        implements DialogInterface.OnDismissListener {
    public final  AnnounceActivity announceActivity;
            /**
             * A copied int, so the index handed over on dismiss is the one given to the
             * constructor, whatever happens later.
             */
            public  final  int  volumeIndex ;


    public AnnounceVolumeDismiss(AnnounceActivity announceActivity,int  volumeIndex) {
        super();
        this.announceActivity = announceActivity;
        this.volumeIndex = volumeIndex;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        announceActivity.announceVolumeDismiss(volumeIndex,dialog);
    }


}
