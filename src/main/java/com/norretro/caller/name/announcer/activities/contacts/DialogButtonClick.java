package com.norretro.caller.name.announcer.activities.contacts;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.norretro.caller.name.announcer.activities.ManageContactsActivity;

/**
 * Holds the edit dialog's widgets and the contact's identity so that one click can save everything
 * through ManageContactsActivity.saveContact.
 */
public final class DialogButtonClick implements View.OnClickListener {
    public final int contactType;
    public final SwitchCompat muteSwitch;
    public final SwitchCompat enabledSwitch;
    public final AlertDialog alertDialog;
    public final String contactNumber;
    public final SwitchCompat blockSwitch;
    public final  String contactName;
    public final EditText nameEditText;
    public final SwitchCompat announceSwitch;
    public final SwitchCompat vipSwitch;
    public final SwitchCompat ringSwitch;
    public final ManageContactsActivity manageContactsActivity;


    /**
     * The int argument is stored as contactType and passed on unchanged. Parameter order differs
     * from field order, so match callers by position.
     */
    public DialogButtonClick(ManageContactsActivity manageContactsActivity, SwitchCompat enabledSwitch, EditText nameEditText, SwitchCompat muteSwitch, SwitchCompat vipSwitch, SwitchCompat announceSwitch, SwitchCompat ringSwitch, SwitchCompat blockSwitch, int i, String contactName, String contactNumber, AlertDialog alertDialog) {
        this.manageContactsActivity = manageContactsActivity;
        this.enabledSwitch = enabledSwitch;
        this.nameEditText = nameEditText;
        this.muteSwitch = muteSwitch;
        this.vipSwitch = vipSwitch;
        this.announceSwitch = announceSwitch;
        this.ringSwitch = ringSwitch;
        this.blockSwitch = blockSwitch;
        this.contactType = i;
        this.contactName = contactName;
        this.contactNumber = contactNumber;
        this.alertDialog = alertDialog;
    }


    @Override
    public final void onClick(View view) {
        // Arguments follow the constructor's order, followed by the clicked view.
        manageContactsActivity.saveContact(enabledSwitch, nameEditText, muteSwitch, vipSwitch, announceSwitch, ringSwitch, blockSwitch, contactType, contactName, contactNumber, alertDialog, view);
    }
}
