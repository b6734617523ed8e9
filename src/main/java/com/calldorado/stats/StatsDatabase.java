/*
 * Stores usage events in a SQLite file named stats.db and reads them back for batching, pruning
 * and a debug count view, through one shared helper returned by getInstance. Events go in one at a
 * time through insertEvent, are read in capped or byte-limited batches, and are removed by row id,
 * by age or all at once. Active-user timestamps live mainly in the app configs. The seeded
 * active_users row is read only as a fallback when the config value is zero. Read methods store
 * their handle in mDatabase and closeDb closes that handle, so closeDb only affects the handle
 * from the latest read.
 */
package com.calldorado.stats;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import ad.Logger;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;
import com.calldorado.ui.debug_dialog_items.EventCountItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class StatsDatabase extends SQLiteOpenHelper {

    private static final String TAG = StatsDatabase.class.getSimpleName();
    /**
     * The single shared helper. It stays null until the first getInstance call.
     */
    private static StatsDatabase instance = null;
    /**
     * Handle from the most recent read method, which reassigns it each time; closeDb is the only
     * place it is closed. Write methods call getWritableDatabase directly and never set it.
     */
    private SQLiteDatabase mDatabase;
    private Context mContext;
    /**
     * Yields one row per distinct event name with the number of rows that hold that name.
     * getCountedEvents reads both columns as strings.
     */
    private String countEventsQuery = "select distinct(event), count(event) from events group by event";


    private StatsDatabase(Context context) {
        // Schema version 1. Raising it makes the framework call onUpgrade on the next open.
        super(context, "stats.db", null, 1);
        this.mContext = context;
    }

    /**
     * Every call takes the class lock, so the inner check also always runs under it. The context
     * passed on the first call builds the helper, and contexts from later calls are ignored.
     */
    public static StatsDatabase getInstance(Context context) {
        synchronized (StatsDatabase.class) {
            if (instance == null) {
                synchronized (StatsDatabase.class) {
                    if (instance == null) {

                        instance = new StatsDatabase(context);
                    }
                }
            }
            return instance;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        // events holds one row per recorded stat. _id is the key that deleteEvents and the batch
        // readers use to address rows.
        sqLiteDatabase.execSQL("create table events" +
                "(" +
                "_id integer primary key autoincrement, " +
                "event text not null, " +
                "timestamp integer, " +
                "ad_unit text, " +
                "cdo_version text" +
                ");");
        // active_users has one timestamp column per type index used by getActiveUserTimestamp: 0
        // daily_active, 1 monthly_active, 2 daily_inactive, 3 monthly_inactive.
        sqLiteDatabase.execSQL("create table active_users" +
                "(" +
                "_id integer primary key, " +
                "daily_active integer, " +
                "monthly_active integer, " +
                "daily_inactive integer, " +
                "monthly_inactive integer" +
                ");");

        boolean dataExists = false;
        Cursor cursor = null;


        try {

            if (sqLiteDatabase != null) {
                // Looks for the seeded row so that running this method again does not insert a
                // second one.
                cursor = sqLiteDatabase.rawQuery("Select * from active_users where _id = 1", null);
                if (cursor != null) {

                    if (cursor.getCount() > 0) {
                        dataExists = true;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (dataExists) {
            Logger.debug(TAG, "Column exists already, returning");
            return;
        }
        Logger.debug(TAG, "Creating one column with 0 data");
        // The row is inserted without an _id, so SQLite gives it 1 in the empty table, which is
        // the row every active_users query addresses. All four timestamps start at 0, and
        // getActiveUserTimestamp returns that 0 as is.
        ContentValues values = new ContentValues();
        values.put("daily_active", 0);
        values.put("monthly_active", 0);
        values.put("daily_inactive", 0);
        values.put("monthly_inactive", 0);

        try {

            if (sqLiteDatabase != null) {
                sqLiteDatabase.insert("active_users", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, e.toString());
        }


    }

    /**
     * Returns the total number of stored events. It also returns 0 when the database cannot be
     * opened or the query fails, so 0 does not prove the table is empty.
     */
    public final int getEventCount() {

        int count = 0;
        Cursor cursor = null;
        try {
            mDatabase = getReadableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, e.toString());
        }
        try {


            if (mDatabase != null) {
                cursor = mDatabase.rawQuery("Select COUNT(*) from events", null);
                if (cursor != null && cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        onCreate(sqLiteDatabase);
    }

    /**
     * Writes only to the stats config, never to active_users. type uses the same 0 to 3 mapping as
     * getActiveUserTimestamp, and any other value is logged and ignored.
     */
    public static void saveActiveUserTimestamp(Context context, int type, long timestamp) {
        Configs configs = CalldoradoApplication.getInstance(context).getConfigs();

        switch (type) {
            case 0:
                configs.getStatsConfig().setDailyActiveTimestamp(timestamp);
                break;
            case 1:
                configs.getStatsConfig().setMonthlyActiveTimestamp(timestamp);
                break;
            case 2:
                configs.getStatsConfig().setDailyInactiveTimestamp(timestamp);
                break;
            case 3:
                configs.getStatsConfig().setMonthlyInactiveTimestamp(timestamp);
                break;
            default:
                Logger.warn(TAG, "no type value for active user timestamp");
                break;
        }

    }


    /**
     * A nonzero config value wins, and only a zero one falls through to the matching active_users
     * column. Returns 0 when that row cannot be read.
     */
    public final long getActiveUserTimestamp(Context context, int type) {
        Configs configs = CalldoradoApplication.getInstance(context).getConfigs();
        Cursor cursor = null;
        String column = null;

        switch (type) {
            case 0:
                long dailyActive = configs.getStatsConfig().getDailyActiveTimestamp();
                if (dailyActive != 0) {
                    return dailyActive;
                }
                column = "daily_active";
                break;
            case 1:
                long monthlyActive = configs.getStatsConfig().getMonthlyActiveTimestamp();
                if (monthlyActive != 0) {
                    return monthlyActive;
                }
                column = "monthly_active";
                break;
            case 2:
                long dailyInactive = configs.getStatsConfig().getDailyInactiveTimestamp();
                if (dailyInactive != 0) {
                    return dailyInactive;
                }
                column = "daily_inactive";
                break;
            case 3:
                long monthlyInactive = configs.getStatsConfig().getMonthlyInactiveTimestamp();
                if (monthlyInactive != 0) {
                    return monthlyInactive;
                }
                column = "monthly_inactive";
                break;
            default:
                // For an unknown type, column stays null, so the query below is built with the
                // text null where a column name would go.
                Logger.warn(TAG, "no type value for active user timestamp");
        }

        long timestamp = 0;

        try {
            mDatabase = getReadableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, e.toString());
        }

        try {
            // If opening failed, mDatabase is either null or a handle left by an earlier call. A
            // null one throws here and the error is logged, which leaves cursor null.
            cursor = mDatabase.rawQuery("select " + column
                    + " from active_users where _id = 1", null);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, e.toString());
        }
        try {
            // A null cursor or a missing row throws inside this try, so timestamp keeps its
            // initial 0.
            cursor.moveToFirst();
            timestamp = cursor.getLong(0);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return timestamp;

    }

    /**
     * Returns the new row id, or -1 when the insert fails. -1 is both the starting value and what
     * SQLiteDatabase.insert returns on error.
     */
    public final long insertEvent(StatEvent statEvent) {
        long rowId = -1;
        ContentValues values = new ContentValues();
        values.put("event", statEvent.getEvent());
        values.put("timestamp", statEvent.getTimestamp());
        values.put("ad_unit", statEvent.getAdUnit());
        values.put("cdo_version", statEvent.getCdoVersion());

        try {
            rowId = getWritableDatabase().insert("events", null, values);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, e.toString());
        }

        return rowId;
    }

    public final void deleteEvents(StatEventList list) {
        try {
            // Builds a clause such as _id IN (3,7,9) from the list's row ids, so only events that
            // carry their database id can match.
            String clause = "_id IN (" + TextUtils.join(",", list.getRowIds()) + ")";

            int rowsDeleted = getWritableDatabase().delete("events", clause, null);
            Logger.info(TAG, "rowsDeleted = " + rowsDeleted);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Removes events more than 150 hours old; maxAge is 540,000,000 ms.
     */
    public final void deleteEventsOlderThan() {
        long maxAge = TimeUnit.HOURS.toMillis(150L);
        long timestampNow = System.currentTimeMillis();

        StatEventList statEventList = new StatEventList();
        // Loads every row into memory and then filters the events in Java.
        for (StatEvent statEvent : getAllEvents()) {

            // Timestamps at or after now take the else branch and are logged and kept, never
            // deleted. For an older event, an age of 151 hours exceeds maxAge and the event is
            // deleted. An age of exactly 150 hours is kept, because the test is strict.
            if (statEvent.getTimestamp() < timestampNow) {

                if (timestampNow - statEvent.getTimestamp() > maxAge) {
                    statEventList.add(statEvent);
                }

            } else {
                Logger.error(TAG,
                        "deleteEventsOlderThan: recorded timestamp newer than now. Someone tampered with time");
            }

        }
        deleteEvents(statEventList);
    }

    /**
     * Returns at most rowsCount events. The query has no ORDER BY, so SQLite decides which rows
     * come back. SQLite treats a negative rowsCount as no limit.
     */
    public final StatEventList getEvents(int rowsCount) {
        StatEvent statEvent;
        String query = "select _id, event, timestamp, ad_unit, cdo_version " +
                "from events " +
                "limit " + rowsCount;

        Cursor cursor = null;
        try {
            mDatabase = getReadableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, e.toString());
        }
        try {
            cursor = mDatabase.rawQuery(query, null);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, e.toString());
        }

        StatEventList eventList = new StatEventList();
        try {
            // A failed open or query leaves cursor null. The exception thrown here is caught, so
            // an empty list is returned instead.
            while (cursor.moveToNext()) {
                statEvent = new StatEvent(cursor.getLong(0),
                        cursor.getString(1),
                        cursor.getLong(2),
                        cursor.getString(3),
                        cursor.getString(4));
                eventList.add(statEvent);
            }

            Logger.debug(TAG, eventList.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return eventList;
    }

    /**
     * Same read as getEvents but without a LIMIT. Within this class only deleteEventsOlderThan
     * calls it.
     */
    private StatEventList getAllEvents() {
        StatEvent statEvent;
        String query = "select _id, event, timestamp, ad_unit, cdo_version from events";

        Cursor cursor = null;
        try {
            mDatabase = getReadableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, e.toString());
        }

        try {
            cursor = mDatabase.rawQuery(query, null);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, e.toString());
        }

        StatEventList eventList = new StatEventList();
        try {
            while (cursor.moveToNext()) {
                statEvent = new StatEvent(cursor.getLong(0),
                        cursor.getString(1),
                        cursor.getLong(2),
                        cursor.getString(3),
                        cursor.getString(4));
                eventList.add(statEvent);
            }

            Logger.debug(TAG, eventList.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return eventList;
    }

    /**
     * Reads up to rowsCount rows and keeps those that fit under byteLimit. Size is measured as the
     * byte length of each event's toString in the platform default charset.
     */
    public final StatEventList getEventsWithinByteLimit(long byteLimit, int rowsCount) {
        StatEvent statEvent;
        String query = "select _id, event, timestamp, ad_unit, cdo_version " +
                "from events " +
                "limit " + rowsCount;

        Cursor cursor = null;

        try {
            mDatabase = getReadableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, e.toString());
        }

        try {
            cursor = mDatabase.rawQuery(query, null);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, e.toString());
        }

        StatEventList eventList = new StatEventList();
        int currentByteSize = 0;
        String firstCdoVersion = null;
        try {
            Logger.debug(TAG, "byteslimit = " + byteLimit);
            // The byte check ends the loop once the running total reaches byteLimit.
            while (cursor != null && cursor.moveToNext() && currentByteSize < byteLimit) {

                // Only events sharing the cdo version of the first read event are collected
                if (firstCdoVersion == null) firstCdoVersion = cursor.getString(4);

                // The version is re-read while it is still null. If the first row has a null
                // version, the next row's version becomes the reference instead. Rows with a null
                // version are never kept.
                statEvent = new StatEvent(cursor.getLong(0),
                        cursor.getString(1),
                        cursor.getLong(2),
                        cursor.getString(3),
                        cursor.getString(4));
                Logger.debug(TAG, "Statmodel = " + statEvent.toString());

                // The size is added before the fit test, so the row that crosses the limit is
                // counted but not kept. With limit 100 and sizes 40, 40 and 30, the first two are
                // kept; the third brings the total to 110 and the loop ends. Rows skipped for a
                // different version still add to the total.
                currentByteSize += statEvent.toString().getBytes().length;

                if (currentByteSize < byteLimit && statEvent.getCdoVersion() != null
                        && statEvent.getCdoVersion().equals(firstCdoVersion)) {
                    eventList.add(statEvent);
                }
            }
            Logger.debug(TAG, eventList.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return eventList;
    }

    /**
     * Returns one item per distinct event name with its row count. The list is empty for an empty
     * table or a failed query.
     */
    public final List<EventCountItem> getCountedEvents() {

        Logger.debug(TAG, "testGetCountedEvents");
        Cursor cursor = null;
        try {
            mDatabase = getReadableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, e.toString());
        }

        try {
            cursor = mDatabase.rawQuery(countEventsQuery, null);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, e.toString());
        }

        List<EventCountItem> countedEvents = new ArrayList<>();

        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    countedEvents.add(new EventCountItem(cursor.getString(0), cursor.getString(1)));
                    Logger.debug(TAG, "cursor.getString(0) = " + cursor.getString(0));
                    Logger.debug(TAG, "cursor.getString(1) = " + cursor.getString(1));

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return countedEvents;
    }

    /**
     * Deletes every stored event.
     */
    public final void flush() {
        try {
            // Failures are only logged, so callers cannot tell whether rows remain.
            getWritableDatabase().delete("events", null, null);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Closes only mDatabase, the handle set by the latest read method. If no read has run, or that
     * handle is already closed, it only logs.
     */
    public final void closeDb() {
        try {
            if (mDatabase != null && mDatabase.isOpen()) {
                mDatabase.close();
            } else {
                Logger.info(TAG, "closeDb: not open");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "closeDb: " + e.getMessage());
        }
    }


}
