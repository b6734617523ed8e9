/*
 * Loads call-log rows newest first through a CursorLoader, optionally narrowed by a phone number
 * or a name, and turns a positioned row into a RecentCall. The filter URI is built once in the
 * constructor. When both a number and a name are given, only the name filter applies, because its
 * builder replaces the number one.
 */
package com.norretro.caller.name.announcer.activities.cursorloader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.telephony.PhoneNumberUtils;

import androidx.loader.content.CursorLoader;

import com.norretro.caller.name.announcer.entity.RecentCall;

import java.util.Date;

public final class RecentsCursorLoader extends CursorLoader {
    public static final String COLUMN_ID = CallLog.Calls._ID;
    public static final String COLUMN_NUMBER = CallLog.Calls.NUMBER;
    public static final String COLUMN_DATE = CallLog.Calls.DATE;
    public static final String COLUMN_DURATION = CallLog.Calls.DURATION;
    public static final String COLUMN_TYPE = CallLog.Calls.TYPE;
    public static final String COLUMN_CACHED_NAME = CallLog.Calls.CACHED_NAME;
    public static final String COLUMN_PRESENTATION = CallLog.Calls.NUMBER_PRESENTATION;
    /**
     * Cached name and presentation are projected, but getRecentCallFromCursor does not read them.
     */
    private static final String[] RECENTS_PROJECTION = {
            COLUMN_ID,
            COLUMN_NUMBER,
            COLUMN_DATE,
            COLUMN_DURATION,
            COLUMN_TYPE,
            COLUMN_CACHED_NAME,
            COLUMN_PRESENTATION,
    };
    private static final String RECENTS_ORDER = COLUMN_DATE + " DESC";
    /**
     * With a null selection, the only narrowing comes from the URI that buildUri chooses.
     */
    private static final String RECENTS_SELECTION = null;

    public static RecentCall getRecentCallFromCursor(Cursor cursor) {
        // Reads the cursor's current row, so the caller must position it first. An
        // IndexOutOfBoundsException, such as a read while the cursor is before the first row,
        // returns null. Duration is read as a string.
        try {
            long id = cursor.getLong(cursor.getColumnIndex(COLUMN_ID));
            String number = cursor.getString(cursor.getColumnIndex(COLUMN_NUMBER));
            String duration = cursor.getString(cursor.getColumnIndex(COLUMN_DURATION));
            // DATE holds epoch milliseconds, so a stored 0 becomes the Date at the epoch.
            Date date = new Date(cursor.getLong(cursor.getColumnIndex(COLUMN_DATE)));
            int type = cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE));
            return new RecentCall(id, number,duration, date, type);
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }
    public RecentsCursorLoader(Context context, String phoneNumber, String name) {
        super(context, buildUri(phoneNumber, name), RECENTS_PROJECTION, RECENTS_SELECTION, null, RECENTS_ORDER);
    }
    private static Uri buildUri(String phoneNumber, String name) {
        // normalizeNumber strips formatting, e.g. "(555) 123-4567" becomes "5551234567"; an empty
        // result keeps the unfiltered CONTENT_URI.
        String normalizedNumber = PhoneNumberUtils.normalizeNumber(phoneNumber);
        Uri.Builder builder = CallLog.Calls.CONTENT_URI.buildUpon();

        if (normalizedNumber != null && !normalizedNumber.isEmpty()) {
            Uri.Builder phoneNoBuilder = Uri.withAppendedPath(CallLog.Calls.CONTENT_FILTER_URI, Uri.encode(normalizedNumber)).buildUpon();
            builder = phoneNoBuilder;


        }
        if (name != null && !name.isEmpty()) {
            // Uri.encode escapes spaces and reserved characters, so the name stays a single path
            // segment of the filter URI.
            Uri.Builder nameBuilder = Uri.withAppendedPath(CallLog.Calls.CONTENT_FILTER_URI, Uri.encode(name)).buildUpon();
            builder = nameBuilder;
        }

        return builder.build();
    }
}
