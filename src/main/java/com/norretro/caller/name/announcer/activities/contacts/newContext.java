package com.norretro.caller.name.announcer.activities.contacts;

import com.norretro.caller.name.announcer.activities.ManageContactsActivity;

/**
 * The only IContactAdapter the click listeners cast to; it exists to carry the owning activity.
 */
public class newContext implements ContactAdapter.IContactAdapter {
    final ManageContactsActivity manageContactsActivity;

    public newContext(ManageContactsActivity manageContactsActivity) {
      this.manageContactsActivity = manageContactsActivity;
    }
}
