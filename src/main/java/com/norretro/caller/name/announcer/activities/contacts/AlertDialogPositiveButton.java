/*
 * Shared stateless dialog click listener that forwards each click, with its dialog and button
 * index, to the static ManageContactsActivity.ignoreDialogClick.
 */
package com.norretro.caller.name.announcer.activities.contacts;

import android.content.DialogInterface;

import com.norretro.caller.name.announcer.activities.ManageContactsActivity;

public final class AlertDialogPositiveButton implements DialogInterface.OnClickListener {


    public static final AlertDialogPositiveButton POSITIVE_BUTTON = new AlertDialogPositiveButton();

    /**
     * The private constructor keeps POSITIVE_BUTTON the only instance.
     */
    private AlertDialogPositiveButton() {}

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ManageContactsActivity.ignoreDialogClick(dialogInterface, i);
    }
}
