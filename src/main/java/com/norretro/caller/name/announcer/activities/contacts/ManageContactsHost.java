/*
 * Implements the empty IContactAdapter interface only to carry the ManageContactsActivity
 * reference that the row click listeners cast back to and use.
 */
package com.norretro.caller.name.announcer.activities.contacts;

import com.norretro.caller.name.announcer.activities.ManageContactsActivity;

public class ManageContactsHost implements ContactAdapter.IContactAdapter {
    final ManageContactsActivity manageContactsActivity;

    public ManageContactsHost(ManageContactsActivity manageContactsActivity) {
      this.manageContactsActivity = manageContactsActivity;
    }
}
