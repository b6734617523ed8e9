/*
 * Checks under Robolectric that inserting a second contact row with an already stored phone number
 * through the user contact Uri gives null.
 */
package com.norretro.caller.name.announcer.database;

import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.norretro.caller.name.announcer.database.UserContact.ColumnsUserContact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Builds an insert row keyed by raw column names; call_announce is fixed at 1, so two rows
     * differ only in name and number.
     */
    private ContentValues contact(String name, String number) {
        ContentValues values = new ContentValues();
        values.put("contact_name", name);
        values.put("contact_number", number);
        values.put("call_announce", 1);
        return values;
    }

    @Test
    public void refusesASecondContactWithTheSameNumber() {
        // The result is not checked, so the test relies on this first insert storing the number.
        resolver.insert(ColumnsUserContact.UriUserPath, contact("Ann", "+4512345678"));
        assertNull(resolver.insert(ColumnsUserContact.UriUserPath, contact("Other", "+4512345678")));
    }
}
