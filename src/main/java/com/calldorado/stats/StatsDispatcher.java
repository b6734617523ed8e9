/*
 * Turns stat requests into WorkManager jobs. Each public entry point stamps an intent with an
 * action string and passes it to enqueueWork, which copies the action and extras into Data through
 * intentToData. The stats config then picks the worker class, AsyncStatsCommunicationWorker or
 * StatsWorker. Both kinds are queued under one unique work name, so stat jobs from either path
 * share one sequence.
 */
package com.calldorado.stats;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import ad.Logger;

import com.calldorado.CalldoradoApplication;

import java.util.ArrayList;

public class StatsDispatcher {

    private static final CharSequence firstMarker = "first";
    private static final String TAG = StatsDispatcher.class.getSimpleName();

    public static void sendPingEvent(Context context) {
        // The intent carries only an action and extras here; its component is not copied into the
        // work data.
        Intent intent = new Intent(context, StatsDispatcher.class);
        intent.setAction("com.calldorado.stats.action.ping_event");
        Logger.debug(TAG, "insertStatEvent - intent=" + intent.toString());

        enqueueWork(context, intent);
    }

    public static void sendInactivePingEvent(Context context) {
        Intent intent = new Intent(context, StatsDispatcher.class);
        intent.setAction("com.calldorado.stats.action.inactive_ping_event");
        Logger.debug(TAG, "insertStatEvent - intent=" + intent.toString());

        enqueueWork(context, intent);
    }

    public static void insertStatEvent(Context context, Intent intent) {
        // Overwrites the action on the caller's own intent, so a caller that reuses that intent
        // sees this action afterwards.
        intent.setAction("com.calldorado.stats.action.insert_stat_event");
        Logger.debug(TAG, "insertStatEvent = " +
                intent.getStringExtra("com.calldorado.stats.receiver.extra.event_string"));

        enqueueWork(context, intent);
    }

    public static void dispatchStatArrayEvent(Context context, Intent intent) {
        // Changes the action of the caller's intent in place, as insertStatEvent does.
        intent.setAction("com.calldorado.stats.action.dispatch_stat_array_event_string");
        Logger.debug(TAG, "insertStatArrayEvent - intent=" + intent.toString());

        enqueueWork(context, intent);
    }

    public static void dispatchStatEvent(Context context, String from) {
        Intent intent = new Intent(context, StatsDispatcher.class);
        intent.setAction("com.calldorado.stats.action.dispatch_stat_event");
        // The from value reaches the worker as a string entry under the key from.
        intent.putExtra("from", from);
        enqueueWork(context, intent);
    }

    /**
     * Stores the action under the key action, then each non-null extra of a supported type:
     * String, Boolean, Long, Integer, String array, or an ArrayList stored as a String array.
     * Other types are logged but dropped. An extra named action replaces the intent action, since
     * a later put on the same key wins.
     */
    public static Data intentToData(Intent intent) {
        Data.Builder builder = new Data.Builder().putString("action", intent.getAction());

        try {
            //add other extras
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                for (String key: bundle.keySet()) {
                    Object value = bundle.get(key);
                    if (value != null) {
                        if (value instanceof String) {
                            builder.putString(key, (String) value);
                        } else if (value instanceof Boolean) {
                            builder.putBoolean(key, (Boolean) value);
                        } else if (value instanceof Long) {
                            builder.putLong(key, (Long) value);
                        } else if (value instanceof Integer) {
                            builder.putInt(key, (Integer) value);
                        } else if (value instanceof String[]) {
                            builder.putStringArray(key, (String[]) value);
                        } else if (value instanceof ArrayList) {
                            // Assumes every element is a String. Any other element makes toArray
                            // throw, the catch returns null, and the job is then queued with no
                            // input data.
                            builder.putStringArray(key, (String[]) ((ArrayList) value).toArray(new String[]{}));
                        }
                        Logger.debug(TAG, key + " : " + (bundle.get(key) != null ? bundle.get(key) : "NULL"));
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // build sits outside the try, so an exception from it reaches the catch in enqueueWork,
        // which logs it and drops the job.
        return builder.build();
    }

    private static void enqueueWork(Context context, Intent intent) {
        try {
            // The config is read on every call, so a change switches the worker class for later
            // stats without touching jobs already queued.
            if (CalldoradoApplication.getInstance(context).getConfigs().getStatsConfig().isAsyncStatsEnabled()) {
                Data workData = intentToData(intent);

                Logger.debug(TAG, "async enqueue: " + intent.getAction());
                OneTimeWorkRequest.Builder workBuilder = new OneTimeWorkRequest.Builder(AsyncStatsCommunicationWorker.class);

                // A null Data means the conversion failed. The job is still queued, just without
                // input.
                if (workData != null) {
                    workBuilder.setInputData(workData);
                }

                // Both paths share one unique work name, so stat jobs run one after another in
                // enqueue order. APPEND_OR_REPLACE starts a new chain after a failed or cancelled
                // job instead of failing every job appended after it.
                WorkManager.getInstance(context).beginUniqueWork("cdo_stats_comm_worker", ExistingWorkPolicy.APPEND_OR_REPLACE, workBuilder.build()).enqueue();
            } else {
                Data workData = intentToData(intent);
                Logger.debug(TAG, "sync enqueue: " + intent.getAction());
                OneTimeWorkRequest.Builder workBuilder = new OneTimeWorkRequest.Builder(StatsWorker.class);

                if (workData != null) {
                    workBuilder.setInputData(workData);
                }
                // The validation result is only logged. The work is enqueued whether or not the
                // stat passes, or the data could be built.
                if (workData != null) {
                    try {
                        StatsManager.validateStat(workData.getString("com.calldorado.stats.receiver.extra.event_string"));
                        Logger.debug(TAG, "event to insert " + workData.getString("com.calldorado.stats.receiver.extra.event_string"));
                    } catch (Exception e) {
                        Logger.error(TAG, "onHandleWork: Stat is invalid! " + workData.getString("com.calldorado.stats.receiver.extra.event_string"));
                    }
                }
                WorkManager.getInstance(context).beginUniqueWork("cdo_stats_comm_worker", ExistingWorkPolicy.APPEND_OR_REPLACE, workBuilder.build()).enqueue();

            }

        } catch (Exception e) {
            // Any failure in this method, including reading the config, loses this stat, because
            // nothing here retries it.
            Logger.error(TAG, "enqueueWork: the stat job could not be enqueued: " + e.getMessage());
        }


    }
}
