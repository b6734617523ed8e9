/*
 * Creates and versions the SQLite database user_details, which holds one users table with a row
 * per contact number, its name and custom name, and its announce and flash flags. onCreate builds
 * the table, and onUpgrade drops and rebuilds it.
 */
package com.norretro.caller.name.announcer.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserDbHelper extends SQLiteOpenHelper {

    private static final String SIMPLE_NAME = UserDbHelper.class.getSimpleName();

    UserDbHelper(Context context) {

        // Database version 1; raising this number makes the framework call onUpgrade, which
        // discards every stored row.
        super(context, "user_details", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // contact_number is the primary key, so inserting a second row with the same number fails.
        String CREATE_USER_TABLE =
                "CREATE TABLE users("
                        + "contact_name TEXT NOT NULL,"
                        + "contact_number TEXT PRIMARY KEY NOT NULL,"
                        + "turn_off_all INTEGER,"
                        + "switch_custom_name INTEGER,"
                        + "custom_name TEXT,"
                        + "call_announce INTEGER,"
                        + "sms_announce INTEGER,"
                        + "call_flash INTEGER,"
                        + "sms_flash INTEGER"
                        + ")";
        try {
            db.execSQL(CREATE_USER_TABLE);
        } catch (SQLException e) {
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            String DROP_USER_TABLE = "DROP TABLE IF EXISTS users";
            db.execSQL(DROP_USER_TABLE);
            onCreate(db);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
