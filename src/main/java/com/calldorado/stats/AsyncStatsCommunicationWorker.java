/*
 * A WorkManager worker that reads an action string from its input data and then does one of three
 * things: it stores stat events in a local database, it records active or inactive user pings, or
 * it sends stored events to a server. Stored events are sent through dispatchAndSetAlarm. It reads
 * a batch of up to the configured row limit, posts it through one static Volley request queue, and
 * then reschedules the stats alarm. The last dispatch time in the stats config works as a shared
 * gate. It is set to now just before a request is queued and reset to zero when the response or
 * error arrives. A new batch is read only once more than 30 seconds have passed since that time. A
 * successful response starts another read, so stored events leave batch after batch.
 */
package com.calldorado.stats;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import ad.IntentSender;
import ad.Logger;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.configs.Configs;
import com.calldorado.configs.StatsConfigSection;
import com.calldorado.util.AppUtils;
import com.calldorado.util.NotificationUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Handles dispatches to backend using Volley Worker thread
 */
public class AsyncStatsCommunicationWorker extends Worker {

    /**
     * Byte table that decode reads to build the class and method names used by the reflective
     * lookup in the success handler; the offsets used there depend on its exact length and order.
     */
    public static final byte[] ENCODED_STRINGS = {0, -78, 65, 100, 21, -2, 22, 5, 2, 3, -46, 61, 20, 7, 14, -7, 17, 14, -62, 29, 52,
            7, 14, -7, 27, 4, 6, 23, -28, 25, 10, 16, -2, 14, 6, -15, 27, 20, 0};
    public static final int DECODE_SEED = 92;

    private static final String TAG = "AsyncStatsCommunicationWorker";

    /**
     * Shared by every worker instance in the process; getRequestQueue creates it on first use and
     * never clears it.
     */
    private static RequestQueue requestQueue = null;

    public AsyncStatsCommunicationWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // Exceptions thrown anywhere in the action handling are caught at the end and still
        // reported as success, so WorkManager does not rerun the job for them.
        try {
            Logger.debug(TAG, "doWork: START");

            // The server switch is checked before the action is read, so while stats are off even
            // a missing action returns success.
            final boolean serverEnabled = CalldoradoApplication.getInstance(
                    getApplicationContext()
            ).getConfigs().getStatsDispatchConfig().isStatsEnabled();

            if (!serverEnabled) {
                Logger.debug(TAG, "Skipping event logging, disabled from server or locally. " +
                        "ServerEnabledStats=" + serverEnabled);
                // Success because we are choosing to not run
                return Result.success();
            }

            final Data inputData = getInputData();
            final String action = inputData.getString("action");

            // A missing or empty action fails the work before any database or network call.
            if (action == null || action.isEmpty()) {
                return Result.failure();
            }

            if (action != null) {
                switch (action) {
                    // Sends stored events now rather than waiting for the scheduled alarm.
                    case "com.calldorado.stats.action.dispatch_stat_event":
                        Logger.debug(TAG, "ACTION_DISPATCH_STAT_EVENT");
                        dispatchAndSetAlarm();
                        break;

                    case "com.calldorado.stats.action.insert_stat_event":
                        // Validation runs before the insert, so an invalid event string fails the
                        // work and nothing is stored; the timestamp defaults to 0 when the input
                        // lacks it.
                        String eventStr = inputData.getString("com.calldorado.stats.receiver.extra.event_string");

                        try {
                            Logger.debug(TAG, "event to insert = " +
                                    eventStr);
                            StatsManager.validateStat(eventStr);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.error(TAG, "onHandleWork: Stat is invalid! " + eventStr);
                            return Result.failure();
                        }

                        // retries starts at 1, and handleStringEventDispatch retries while it is
                        // below 3, so the insert is tried at most three times.
                        handleStringEventDispatch(
                                eventStr,
                                inputData.getLong("PARAM_EXTRA_EVENT_TIMESTAMP", 0),
                                inputData.getString("PARAM_EXTRA_AD_UNIT_ID_STRING"),
                                1);

                        // Critical stats are sent straight after they are stored; the activator
                        // note saved first is the text the debug notification later shows as the
                        // source.
                        if (eventStr != null && AutoGenStats.getCriticalStats() != null && AutoGenStats.getCriticalStats().contains(eventStr)) {
                            Logger.debug(TAG, "ACTION_DISPATCH_STAT_EVENT from critical");

                            StatsManager.saveWorkManagerActivator(getApplicationContext(), "Critical stat: " + eventStr);

                            dispatchAndSetAlarm();
                        }
                        break;

                    case "com.calldorado.stats.action.dispatch_stat_array_event_string":
                        // Every event in the array shares the same timestamp and ad unit id from
                        // the input data; events are validated and stored in array order, and the
                        // first invalid one fails the work with the earlier ones already stored.
                        String[] stringArr = inputData.getStringArray("com.calldorado.stats.receiver.extra.event_array");

                        for (String stringEvent : stringArr) {
                            try {
                                StatsManager.validateStat(stringEvent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Logger.error(TAG, "onHandleWork: Stat is invalid!");
                                return Result.failure();
                            }
                            Logger.debug(TAG, "Stat = " + stringEvent);
                            handleStringEventDispatch(
                                    stringEvent,
                                    inputData.getLong("PARAM_EXTRA_EVENT_TIMESTAMP", 0),
                                    inputData.getString("PARAM_EXTRA_AD_UNIT_ID_STRING"),
                                    1);
                            Logger.info(TAG, "ACTION_PERMISSION_CLICK_EVENT: " + stringEvent);
                        }
                        break;

                    case "com.calldorado.stats.action.ping_event":
                        Logger.debug(TAG, "ACTION_PING");

                        // Daily is recorded before monthly; a failure in either is logged and
                        // dropped, and the work still ends in success.
                        try {
                            StatsManager.recordDailyActiveUsers(getApplicationContext());
                            StatsManager.recordMonthlyActiveUsers(getApplicationContext());
                        } catch (Exception e) {
                            Logger.debug(TAG, "addActiveUsersStatsOld Exception caught: " +
                                    e.getMessage());
                        }
                        break;

                    case "com.calldorado.stats.action.inactive_ping_event":
                        Logger.debug(TAG, "ACTION_PING_INACTIVE");

                        // Same handling as the ping case, for the inactive-user counters.
                        try {
                            StatsManager.recordDailyInactiveUsers(getApplicationContext());
                            StatsManager.recordMonthlyInactiveUsers(getApplicationContext());
                        } catch (Exception e) {
                            Logger.debug(TAG, "addInactiveUsersStats Exception caught: " +
                                    e.getMessage());
                        }
                        break;

                    case "com.calldorado.stats.action.test":
                        // The test action fails the work with no side effects.
                        return Result.failure();
                    default:
                        // Unknown actions are only logged, and the work still reports success.
                        Logger.warn(TAG, "Default case...");
                }
            }
            Logger.debug(TAG, "doWork: END");
            return Result.success();
        } catch (Exception e) {
            Logger.debug(TAG, "doWork Exception caught: " + e.getMessage());
            return Result.success();
        }
    }

    /**
     * The queue is shared by the worker instances, one per job, and reused for later batches. It
     * returns null if creation fails, and the caller then treats the batch as failed.
     */
    private RequestQueue getRequestQueue() {
        try {
            // Only instantiate the object once - will be reused next time
            if (requestQueue == null) {
                Logger.debug(TAG, "Creating new RequestQueue");
                // Built from the application context, so the static queue holds no reference to a
                // single worker.
                requestQueue = Volley.newRequestQueue(getApplicationContext());
                requestQueue.start();
            }

            return requestQueue;
        } catch (Exception e) {
            Logger.debug(TAG, "getRequestQueue Exception caught: " +
                    e.getMessage());
            return null;
        }
    }


    /**
     * Sends at most one batch, subject to the guards in handleEventTransmissionForRowIDs, then
     * schedules the next stats alarm whether or not anything was sent; any exception is logged and
     * dropped.
     */
    private void dispatchAndSetAlarm() {
        try {
            StatsConfigSection statsConfig = CalldoradoApplication.getInstance(
                    getApplicationContext()
            ).getConfigs().getStatsConfigSection();

            // Halting applies only while debug is also on, and returning here also skips
            // rescheduling the alarm.
            if (statsConfig.isDebugEnabled() && statsConfig.isStatsHaltingEnabled()) {
                Logger.debug(TAG, "dispatchAndSetAlarm: NOT sending stats. Halting enabled");
                return;
            }

            handleEventTransmissionForRowIDs();
            StatsManager.scheduleStatsAlarm(getApplicationContext());
        } catch (Exception e) {
            Logger.debug(TAG, "dispatchAndSetAlarm Exception caught: " +
                    e.getMessage());
        }
    }

    /**
     * Saves a stat event to the local database, retrying the insert while retries is below 3.
     */
    private void handleStringEventDispatch(final String eventStringName, final long timeStamp,
                                           final String adunitid, final int retries) {
        try {
            Logger.debug(TAG, "Saving event to local db: " +
                    eventStringName + ",    timestamp = " + timeStamp + ",    adUnitID = " + adunitid);

            // Null or empty names are dropped with no row written and no dispatch.
            if (eventStringName == null || TextUtils.isEmpty(eventStringName)) {
                return;
            }

            final String sdkVersion = CalldoradoApplication.getInstance(getApplicationContext()).getSdkVersion();
            StatEvent statEvent = new StatEvent(eventStringName, timeStamp, adunitid, sdkVersion);
            long rowID = StatsDatabase.getInstance(
                    getApplicationContext()
            ).insertEvent(statEvent);

            // insertEvent returns -1 for a failed insert. Example: the call with retries 1 fails
            // and calls with 2, that fails and calls with 3, and that failure falls through with
            // nothing stored. Only this last call reaches the consent check, because the earlier
            // calls return.
            if (rowID != -1) {
                Logger.info(TAG, "handleStringEventDispatch for rowID = " + rowID);
            } else if (retries < 3) {
                handleStringEventDispatch(eventStringName, timeStamp, adunitid, retries + 1);
                return;
            }

            // A consent revocation is pushed out at once rather than waiting for the next
            // scheduled dispatch, once, by the attempt that ends the retries.
            if ("user_consent_revoked_by_user".equals(eventStringName)) {
                Logger.debug(TAG, "consent revoked by user -dispatching event");

                dispatchStatEvents(getApplicationContext(), "User revoke");
            }
        } catch (Exception e) {
            Logger.debug(TAG, "handleStringEventDispatch Exception caught: " +
                    e.getMessage());
        }
    }

    /**
     * Saves the reason as the work manager activator before dispatching, so the debug notification
     * can name it.
     */
    private void dispatchStatEvents(Context applicationContext, String from) {
        try {
            StatsManager.saveWorkManagerActivator(applicationContext, from);
            dispatchAndSetAlarm();
        } catch (Exception e) {
            Logger.debug(TAG, "dispatchStatEvents Exception caught: " +
                    e.getMessage());
        }
    }

    /**
     * Reads and sends one batch only when the network is up and more than 30000 ms have passed
     * since the last dispatch time. Example: lastSent 10000 ms ago gives timePassed false, and
     * only the wait message is logged. A lastSent of 0, which each response sets, always passes.
     */
    private void handleEventTransmissionForRowIDs() {
        try {
            final long lastSent = CalldoradoApplication.getInstance(
                    getApplicationContext()
            ).getConfigs().getStatsDispatchConfig().getLastDispatchTime();
            final boolean timePassed = (System.currentTimeMillis() - lastSent) > 30000;
            final boolean isNetworkAvailable = StatsManager.isNetworkConnected(getApplicationContext());

            if (isNetworkAvailable && timePassed) {
                StatsDatabase statsDatabase = StatsDatabase.getInstance(getApplicationContext());
                final int rowLimit = CalldoradoApplication.getInstance(getApplicationContext())
                        .getConfigs().getStatsDispatchConfig().getRowLimit();
                Logger.debug(TAG, "Row limit from server = " + rowLimit);
                StatEventList eventList = statsDatabase.getEvents(rowLimit);

                // An empty read still calls markStatsDispatched, the same call a successful post
                // makes.
                if (eventList.isEmpty()) {
                    StatsManager.markStatsDispatched(getApplicationContext());
                    Logger.debug(TAG, "Rows are empty, returning");
                    return;
                }
                Logger.debug(TAG, "Attempting to dispatch " + eventList.size() + " events");
                transmitEvents(eventList);
            } else if (!isNetworkAvailable) {
                Logger.debug(TAG, "handleEventTransmissionForRowIDs - No network available");
            } else {
                Logger.debug(TAG, "handleEventTransmissionForRowIDs - Dispatch in progress. " +
                        "Waiting....");
            }
        } catch (Exception e) {
            Logger.debug(TAG, "handleEventTransmissionForRowIDs Exception caught: " +
                    e.getMessage());
        }
    }

    /**
     * Builds the body as the user info string followed by the serialized events, posts it to the
     * configured stats URL, and leaves the outcome of the batch to the two listeners.
     */
    private void transmitEvents(final StatEventList statEventList) {
        try {
            Logger.info(TAG, "Async: Trying to dispatch " + statEventList.size() + " event(s) in this batch");

            final StringBuilder statTransmitString = new StringBuilder();
            statTransmitString.append(StatsManager.buildUserInfoString(getApplicationContext(), statEventList));

            final String allEvents = statEventList.serialize();

            Logger.debug(TAG, "allEvents = " + allEvents);

            statTransmitString.append(allEvents);

            final String payload = statTransmitString.toString();

            Logger.info(TAG, "Dispatching event: " + payload);

            final String statURL = CalldoradoApplication.getInstance(
                    getApplicationContext()
            ).getConfigs().getStatsDispatchConfig().getStatsUrl();

            final RequestQueue objRequestQueue = getRequestQueue();

            // Without a queue the batch is marked failed at once; the dispatch time is left alone
            // because it is set only just before queueing.
            if (objRequestQueue == null) {
                Logger.debug(TAG, "objRequestQueue was null. Cannot dispatch");
                reportError(statEventList);
                return;
            }

            StringRequest objStringRequest = new StringRequest(Request.Method.POST,
                    statURL,

                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            // Runs on Volley's delivery thread, which is the main thread by
                            // default.
                            Logger.debug(TAG, "Volley Response");
                            Logger.debug(TAG, response.toString());

                            try {
                                // Resetting the dispatch time to 0 first lets the follow-up read
                                // at the end of this handler pass the 30 second gate.
                                CalldoradoApplication.getInstance(
                                        getApplicationContext()
                                ).getConfigs().getStatsDispatchConfig().setLastDispatchTime(0L);

                                StatsManager.markStatsDispatched(getApplicationContext());

                                // The notification count is taken from the batch before its status
                                // is changed.
                                final int successBatchSize = statEventList.size();
                                sendStatNotification(successBatchSize);

                                if (!statEventList.isEmpty()) {
                                    statEventList.setStatus(StatEventList.DispatchStatus.STATUS_SUCCESS);
                                    Logger.debug(TAG, "Successfully dispatched " +
                                            statEventList.size() + " events");
                                    Logger.info(TAG, "Handle dispatch completed reportSuccess for ids above");

                                    // Reports this batch's events as successfully sent.
                                    StatsManager.onBatchDispatchStatus(getApplicationContext(), statEventList);

                                    // When the batch carried a consent revocation, a DATA_CLEARED
                                    // broadcast with a packageName extra goes out and then app
                                    // data is deleted. The follow-up read below still runs
                                    // afterwards.
                                    if (statEventList.containsEvent("user_consent_revoked_by_user")) {
                                        final Intent intent =
                                                new Intent("com.calldorado.android.intent.DATA_CLEARED");
                                        final Context applicationContext = getApplicationContext();
                                        String packageName;
                                        // Value is resolved by reflection from names in ENCODED_STRINGS
                                        try {
                                            // Class.forName and getMethod receive names that
                                            // decode builds from fixed offsets in the byte table;
                                            // the method is called with no arguments on the
                                            // application context, and its result is cast to
                                            // String.
                                            byte classIndex = (byte) (ENCODED_STRINGS[8] - 1);
                                            Class<?> targetClass = Class.forName(
                                                    decode(classIndex, classIndex, ENCODED_STRINGS[0]));
                                            byte methodIndex = ENCODED_STRINGS[0];
                                            packageName = (String) targetClass.getMethod(
                                                    decode(methodIndex, methodIndex, (byte) (methodIndex + 1)),
                                                    (Class<?>[]) null)
                                                    .invoke(applicationContext, (Object[]) null);
                                        } catch (Throwable t) {
                                            // Reflection wraps an exception thrown by the invoked
                                            // method, so its cause is rethrown when present, and
                                            // the throwable itself otherwise; the enclosing catch
                                            // of Exception then logs it and skips the broadcast.
                                            Throwable cause = t.getCause();
                                            if (cause != null) {
                                                throw sneakyThrow(cause);
                                            }
                                            throw sneakyThrow(t);
                                        }
                                        intent.putExtra("packageName", packageName);
                                        IntentSender.send(getApplicationContext(), intent);

                                        AppUtils.deleteAppData(getApplicationContext());
                                    }

                                    // Chains into the next batch. The loop stops when a read comes
                                    // back empty, the network is down, the queue is missing, or a
                                    // request fails.
                                    handleEventTransmissionForRowIDs();
                                } else {
                                    Logger.warn(TAG, "statBatchList is empty in reportSuccess");
                                }
                            } catch (Exception e) {
                                Logger.debug(TAG, "reportSuccess Exception caught: " +
                                        e.getMessage());
                            }
                        }
                    },

                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Logger.debug(TAG, "Volley Error");
                            Logger.debug(TAG, error.toString());
                            // A failed request resets the dispatch time and marks the batch
                            // failed, but it does not start another read.
                            reportError(statEventList);
                        }
                    }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // Encodes the payload captured when the request was built.
                        return payload == null ? null : payload.getBytes("utf-8");
                    } catch (UnsupportedEncodingException encodingException) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", new Object[]{payload, "utf-8"});
                        return null;
                    }
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    // The response body is discarded, and the value delivered to onResponse is the
                    // HTTP status code as text, for example "200", or an empty string when no
                    // response object exists.
                    String statusCode = "";
                    if (response != null) {
                        statusCode = String.valueOf(response.statusCode);
                    }

                    Logger.debug(TAG, "Volley HTTP response Code " + statusCode);

                    // Cache metadata comes from the response headers so Volley can apply its own
                    // caching rules.
                    return Response.success(
                            statusCode,
                            HttpHeaderParser.parseCacheHeaders(response));
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headerMap = new HashMap<String, String>();

                    headerMap.put("User-Agent", "Mozilla/5.0");
                    headerMap.put("Content-Type", "application/x-www-form-urlencoded");
                    // The length is taken from the same UTF-8 bytes that getBody returns.
                    headerMap.put("Content-Length", Integer.toString(getBody().length));
                    return headerMap;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };

            // Set before add, so the 30 second gate blocks another batch while this request is in
            // flight.
            CalldoradoApplication.getInstance(
                    getApplicationContext()
            ).getConfigs().getStatsDispatchConfig().setLastDispatchTime(System.currentTimeMillis());

            objRequestQueue.add(objStringRequest);
        } catch (Exception e) {
            Logger.debug(TAG, "transmitEvents Exception caught: " +
                    e.getMessage());
        }
    }

    /**
     * Shows a notification only when debug and stat notifications are both enabled; its text gives
     * the batch size and the last activator saved in default shared preferences.
     */
    private void sendStatNotification(int successBatchSize) {
        try {
            Configs mConfig = CalldoradoApplication.getInstance(getApplicationContext()).getConfigs();

            if (mConfig.getStatsConfigSection().isDebugEnabled() &&
                    mConfig.getStatsConfigSection().isStatNotificationEnabled()) {

                // The channel is created before the builder refers to its id "Stat_debug".
                NotificationUtil.createNotificationChannel(getApplicationContext(), "Stat",
                        "", "Stat_debug");

                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                        getApplicationContext(), "Stat_debug")
                        .setSmallIcon(R.drawable.cdo_ic_re_star)
                        .setContentTitle("Stat sent!")
                        .setContentText(
                                "Dispatching " + successBatchSize + " stats from " +
                                        PreferenceManager.getDefaultSharedPreferences(
                                                getApplicationContext()
                                        ).getString(
                                                "last_work_manager_activator", "")
                        )
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT);

                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(
                        getApplicationContext()
                );
                // A random id below 100000 usually keeps earlier notifications from being
                // replaced, but two ids can still match.
                notificationManager.notify(new Random().nextInt(100000), mBuilder.build());
            }
        } catch (Exception e) {
            Logger.debug(TAG, "sendStatNotification Exception caught: " +
                    e.getMessage());
        }

    }

    /**
     * Resets the dispatch time to 0 so the next alarm or trigger can send at once, then reports
     * the batch as failed; an empty batch is only logged.
     */
    private void reportError(final StatEventList statEventList) {
        try {
            CalldoradoApplication.getInstance(getApplicationContext()).getConfigs().getStatsDispatchConfig().setLastDispatchTime(0L);

            if (!statEventList.isEmpty()) {
                statEventList.setStatus(StatEventList.DispatchStatus.STATUS_FAIL);
                Logger.info(TAG, "Handle dispatch completed reportError for ids above");
                StatsManager.onBatchDispatchStatus(getApplicationContext(), statEventList);
            } else {
                Logger.warn(TAG, "ids = null in reportError");
            }

        } catch (Exception e) {
            Logger.debug(TAG, "reportError Exception caught: " + e.getMessage());
        }
    }

    // Decodes a string from ENCODED_STRINGS
    private static String decode(short index, byte length, int value) {
        // Writes length*9+14 bytes. The first byte is value*6+97, and each later byte is the
        // previous one plus the next table entry minus 8. Reading starts just after 25-index*22,
        // because position is incremented before each read.
        byte[] data = ENCODED_STRINGS;
        int position = 25 - index * 22;
        int current = value * 6 + 97;
        int size = length * 9 + 14;
        byte[] out = new byte[size];
        int written;
        if (data == null) {
            written = 0;
            current = current + position - 8;
        } else {
            written = 0;
        }
        while (true) {
            position++;
            int next = written + 1;
            out[written] = (byte) current;
            if (next == size) {
                // This constructor takes each byte as the low 8 bits of a char with a zero high
                // byte.
                return new String(out, 0);
            }
            byte delta = data[position];
            written = next;
            current = current + delta - 8;
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the generic type is unchecked and erased, so the throwable leaves unchanged;
        // the RuntimeException return type lets callers write throw sneakyThrow(...) to end a
        // block.
        throw (T) thrown;
    }
}
