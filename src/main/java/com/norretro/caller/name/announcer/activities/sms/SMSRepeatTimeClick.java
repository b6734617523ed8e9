/*
 * Shared single instance of a dialog click listener whose onClick does nothing, for buttons that
 * need a listener but no action.
 */
package com.norretro.caller.name.announcer.activities.sms;

import android.content.DialogInterface;

public final class SMSRepeatTimeClick implements DialogInterface.OnClickListener {
    public static final SMSRepeatTimeClick CLICK = new SMSRepeatTimeClick();

    private SMSRepeatTimeClick() {
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
