package com.norretro.caller.name.announcer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import org.robolectric.Robolectric;

import java.util.List;

/**
 * Test stand-in for the address book and the call log: rows of name and number, row i (from 1) is
 * call i (newest last). A query by path key or first selection argument matches a row's name, its
 * number (as telephony compares numbers) or its id; a query with neither returns every row.
 */
public class PhoneProvider extends ContentProvider {

    private static String[] rows = {};

    /** Registers the provider for contacts and the call log, holding name, number, name, number... */
    public static void setUp(String... namesAndNumbers) {
        rows = namesAndNumbers;
        Robolectric.setupContentProvider(PhoneProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(PhoneProvider.class, CallLog.AUTHORITY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        List<String> path = uri.getPathSegments();
        String key = args != null ? args[0] : path.size() > 1 ? path.get(path.size() - 1) : null;
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "display_name", "data1", "number", "date",
                "duration", "type"});
        for (int i = rows.length / 2; i > 0; i--) {
            String name = rows[2 * i - 2], number = rows[2 * i - 1];
            if (key == null || key.equals(name) || key.equals("" + i) || PhoneNumberUtils.compare(number, key)) {
                cursor.addRow(new Object[]{i, name, number, number, 1000L * i, "60", CallLog.Calls.INCOMING_TYPE});
            }
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
