/*
 * Dialog click listener bound to one contact number; on click it hands that number, the dialog and
 * the button index to deleteContactNumber.
 */
package com.norretro.caller.name.announcer.activities.contacts;

import android.content.DialogInterface;

import com.norretro.caller.name.announcer.activities.ManageContactsActivity;

public final class deleteButtonClick implements DialogInterface.OnClickListener {

  public final ManageContactsActivity manageContactsActivity;
  public final String contactNumber;


  /**
   * The number is fixed when the listener is built, so each contact's dialog needs its own
   * instance.
   */
  public deleteButtonClick(ManageContactsActivity manageContactsActivity, String contactNumber) {
    this.manageContactsActivity = manageContactsActivity;
    this.contactNumber = contactNumber;
  }


  @Override
  public final void onClick(DialogInterface dialogInterface, int i) {
    manageContactsActivity.deleteContactNumber(contactNumber, dialogInterface, i);
  }
}
