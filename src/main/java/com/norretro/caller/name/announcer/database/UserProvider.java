package com.norretro.caller.name.announcer.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class UserProvider extends ContentProvider {

    public static final String SIMPLE_NAME = UserProvider.class.getSimpleName();
    /**
     * These are the match codes returned by URI_MATCHER; NO_MATCH (-1) falls to the default
     * branches, which throw.
     */
    private static final int USERS = 100;
    private static final int USER_CONTACT = 101;
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI("com.norretro.caller.name.announcer", "users", USERS);
        // The * wildcard matches any one path segment, so UserContact's users/contact_number URI
        // maps to USER_CONTACT; the text of the segment is never read.
        URI_MATCHER.addURI("com.norretro.caller.name.announcer", "users/*", USER_CONTACT);
    }

    private UserDbHelper userDbHelper;
    private Context context;

    @Override
    public boolean onCreate() {
        userDbHelper = new UserDbHelper(getContext());
        // Kept so that query and the write methods can reach the content resolver for
        // notifications.
        context = getContext();
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {

        SQLiteDatabase database = userDbHelper.getReadableDatabase();
        Cursor cursor;
        int match = URI_MATCHER.match(uri);
        switch (match) {
            case USERS:
                cursor = database.query("users", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;

            case USER_CONTACT:

                // The caller's selection is dropped, so selectionArgs must hold exactly the
                // contact number; for example, {"12345"} selects the row whose contact_number is
                // 12345.
                selection = "contact_number=?";

                cursor = database.query("users",
                        projection, selection, selectionArgs, null,
                        null, sortOrder);
                break;

            default:
                throw new IllegalArgumentException("Can't query unknown Uri" + uri);
        }
        // Registers the cursor for change notifications on this URI, which the write methods send
        // after they modify rows.
        cursor.setNotificationUri(context.getContentResolver(), uri);
        return cursor;

    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {

        final int match = URI_MATCHER.match(uri);
        switch (match) {
            case USERS:
                return onUpdate(uri, values, selection, selectionArgs);
            case USER_CONTACT:
                selection = "contact_number=?";
                return onUpdate(uri, values, selection, selectionArgs);
            default:
                throw new IllegalArgumentException("Update is not supported for " + uri);
        }
    }

    /**
     * Shared by both update branches; listeners are notified only when at least one row changed,
     * and the count is returned unchanged.
     */
    private int onUpdate(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        SQLiteDatabase database = userDbHelper.getWritableDatabase();
        int rowsUpdated = database.update("users",
                values, selection, selectionArgs);

        if (rowsUpdated != 0) {
            context.getContentResolver().notifyChange(uri, null);
        }

        return rowsUpdated;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        SQLiteDatabase database = userDbHelper.getWritableDatabase();

        switch (URI_MATCHER.match(uri)) {
            case USERS:
                // Delete all rows that match the selection and selection args
                int rowsDeleted = database.delete("users", selection, selectionArgs);
                if (rowsDeleted != 0) {
                    context.getContentResolver().notifyChange(uri, null);
                }

                return rowsDeleted;

            case USER_CONTACT:

                // Same single-contact rule as query: only selectionArgs decide which number is
                // deleted.
                selection = "contact_number=?";

                rowsDeleted = database.delete("users", selection, selectionArgs);
                if (rowsDeleted != 0) {
                    context.getContentResolver().notifyChange(uri, null);
                }

                return rowsDeleted;
            default:
                throw new IllegalArgumentException("Deletion is not supported for " + uri);
        }
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {

        final int match = URI_MATCHER.match(uri);
        switch (match) {
            case USERS:
                return onInsert(uri, values);
            default:
                throw new IllegalArgumentException("Insertion is not supported for " + uri);
        }
    }

    private Uri onInsert(Uri uri, ContentValues values) {

        SQLiteDatabase database = userDbHelper.getWritableDatabase();
        // contact_number is the primary key, so a duplicate number makes insert return -1 and this
        // method return null.
        long id = database.insert("users", null, values);
        // If the ID is -1, then the insertion failed.
        if (id == -1) {
            return null;
        }
        // Notify all listeners that the data has changed for this URI
        context.getContentResolver().notifyChange(uri, null);
        // Once we know the ID of the new row in the table,
        // return the new URI with the ID appended to the end of it
        return ContentUris.withAppendedId(uri, id);
    }
}
