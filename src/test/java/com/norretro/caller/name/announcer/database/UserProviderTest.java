package com.norretro.caller.name.announcer.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.norretro.caller.name.announcer.database.UserContact.ColumnsUserContact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private ContentValues contact(String name, String number) {
        ContentValues values = new ContentValues();
        values.put("contact_name", name);
        values.put("contact_number", number);
        values.put("call_announce", 1);
        return values;
    }

    @Test
    public void storesAContactAndReadsItBackByNumber() {
        assertNotNull(resolver.insert(ColumnsUserContact.UriUserPath, contact("Ann", "+4512345678")));
        resolver.insert(ColumnsUserContact.UriUserPath, contact("Bo", "+4587654321"));

        try (Cursor cursor = resolver.query(ColumnsUserContact.UriContactNumber, null, null,
                new String[]{"+4512345678"}, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("Ann", cursor.getString(cursor.getColumnIndexOrThrow("contact_name")));
        }
    }

    @Test
    public void refusesASecondContactWithTheSameNumber() {
        resolver.insert(ColumnsUserContact.UriUserPath, contact("Ann", "+4512345678"));
        assertNull(resolver.insert(ColumnsUserContact.UriUserPath, contact("Other", "+4512345678")));
    }

    @Test
    public void deletesByNumber() {
        resolver.insert(ColumnsUserContact.UriUserPath, contact("Ann", "+4512345678"));
        assertEquals(1, resolver.delete(ColumnsUserContact.UriContactNumber, null, new String[]{"+4512345678"}));
        try (Cursor cursor = resolver.query(ColumnsUserContact.UriUserPath, null, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }
    }
}
