/*
 * Delete-icon listener for one contact row. It captures the row's name and number at bind time. On
 * click it reaches the activity through the holder's registered interface and calls the static
 * ManageContactsActivity.onDeleteButton.
 */
package com.norretro.caller.name.announcer.activities.contacts;

import android.view.View;

import com.norretro.caller.name.announcer.activities.ManageContactsActivity;

public class ImageDeleteButton implements View.OnClickListener {
    final String contactName;
    final ContactAdapter.MyViewHolder myViewHolder;
    final String contactNumber;

    /**
     * The adapter argument is not kept; only the holder and the row values are stored.
     */
    public ImageDeleteButton(ContactAdapter contactAdapter, ContactAdapter.MyViewHolder myViewHolder, String name, String number) {
        this.myViewHolder = myViewHolder;
        this.contactName = name;
        this.contactNumber = number;

    }


    @Override
    public void onClick(View view) {
        ContactAdapter.IContactAdapter contactAdapter = myViewHolder.contactAdapter;
        if(contactAdapter != null){
           // Skipped when no interface was registered. The cast assumes a ManageContactsHost, so any other
           // IContactAdapter implementation throws ClassCastException.
           ManageContactsActivity.onDeleteButton(((ManageContactsHost)contactAdapter).manageContactsActivity, contactName,contactNumber);

        }
    }
}
