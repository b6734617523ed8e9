/*
 * Defines the content URIs used with the users provider: a base URI for the authority, a users
 * path under it, and a users/contact_number path beneath that.
 */
package com.norretro.caller.name.announcer.database;

import android.net.Uri;
import android.provider.BaseColumns;

public final class UserContact {

    public static final Uri URI = Uri.parse("content://com.norretro.caller.name.announcer");

    public UserContact() {
    }

    public static final class ColumnsUserContact implements BaseColumns {

        public static final Uri UriUserPath = Uri.withAppendedPath(URI, "users");

        public static final Uri UriContactNumber = Uri.withAppendedPath(UriUserPath, "contact_number");
    }
}
