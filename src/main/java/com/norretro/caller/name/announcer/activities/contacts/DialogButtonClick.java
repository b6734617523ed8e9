/*
 * Click listener for a dialog button that holds the custom-name field, five setting switches, the
 * contact's name and number, and the dialog. On click it hands all of these, plus the clicked
 * view, to ManageContactsActivity.saveContact. The widgets are held by reference, so saveContact
 * receives them as they are at click time, not as they were when the listener was built.
 */
package com.norretro.caller.name.announcer.activities.contacts;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.norretro.caller.name.announcer.activities.ManageContactsActivity;

public final class DialogButtonClick implements View.OnClickListener {
    public final int callingIntKey;
    public final SwitchCompat turnOffAllSwitch;
    public final SwitchCompat customNameSwitch;
    /**
     * The dialog is passed on to saveContact rather than handled here.
     */
    public final AlertDialog alertDialog;
    public final String contactNumber;
    public final SwitchCompat smsFlashSwitch;
    public final  String contactName;
    public final EditText customNameEditText;
    public final SwitchCompat smsAnnounceSwitch;
    public final SwitchCompat callAnnounceSwitch;
    public final SwitchCompat callFlashSwitch;
    public final ManageContactsActivity manageContactsActivity;


    /**
     * The int argument is stored as callingIntKey and passed on unchanged. Parameter order differs
     * from field order, so match callers by position.
     */
    public DialogButtonClick(ManageContactsActivity manageContactsActivity, SwitchCompat customNameSwitch, EditText customNameEditText, SwitchCompat turnOffAllSwitch, SwitchCompat callAnnounceSwitch, SwitchCompat smsAnnounceSwitch, SwitchCompat callFlashSwitch, SwitchCompat smsFlashSwitch, int callingIntKey, String contactName, String contactNumber, AlertDialog alertDialog) {
        this.manageContactsActivity = manageContactsActivity;
        this.customNameSwitch = customNameSwitch;
        this.customNameEditText = customNameEditText;
        this.turnOffAllSwitch = turnOffAllSwitch;
        this.callAnnounceSwitch = callAnnounceSwitch;
        this.smsAnnounceSwitch = smsAnnounceSwitch;
        this.callFlashSwitch = callFlashSwitch;
        this.smsFlashSwitch = smsFlashSwitch;
        this.callingIntKey = callingIntKey;
        this.contactName = contactName;
        this.contactNumber = contactNumber;
        this.alertDialog = alertDialog;
    }


    @Override
    public final void onClick(View view) {
        // Values go out in the constructor's parameter order, not the field declaration order,
        // with the clicked view added last.
        manageContactsActivity.saveContact(customNameSwitch, customNameEditText, turnOffAllSwitch, callAnnounceSwitch, smsAnnounceSwitch, callFlashSwitch, smsFlashSwitch, callingIntKey, contactName, contactNumber, alertDialog, view);
    }
}
