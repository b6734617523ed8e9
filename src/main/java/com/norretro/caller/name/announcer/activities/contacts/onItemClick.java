/*
 * Row click listener that captures one contact's name and number at bind time. When the holder has
 * a registered interface, it passes them to ManageContactsActivity.onItemClick.
 */
package com.norretro.caller.name.announcer.activities.contacts;

import android.view.View;

import com.norretro.caller.name.announcer.activities.ManageContactsActivity;

class onItemClick implements View.OnClickListener {
    final String name;
    final String number;
    final ContactAdapter.MyViewHolder myViewHolder;


    /**
     * The adapter parameter is unused; only the holder and the row values are kept.
     */
    onItemClick(ContactAdapter contactAdapter, ContactAdapter.MyViewHolder myViewHolder, String name, String number) {
        this.myViewHolder = myViewHolder;
        this.name = name;
        this.number = number;
    }


    @Override
    public void onClick(View view) {
        ContactAdapter.IContactAdapter contactAdapter = myViewHolder.contactAdapter;
        if(contactAdapter != null){
           // Skipped when no interface was registered. The cast to ManageContactsHost means other
           // implementations fail here.
           ManageContactsActivity manageContactsActivity = ((ManageContactsHost)contactAdapter).manageContactsActivity;
            manageContactsActivity.onItemClick(name,number,52);

        }
    }
}
