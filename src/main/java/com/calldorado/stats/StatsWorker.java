/*
 * A background work job that records stat events in a local database and uploads them in batches
 * over HTTP POST. Each run reads an action string from its input data, then stores one or many
 * events, records active or inactive user pings, or dispatches pending events. A dispatch reads up
 * to a server-given row limit of stored events, posts them after a user info prefix, and reports
 * the batch outcome to the stats manager. A success triggers another read and send. When a
 * successfully sent batch includes a consent revocation event, the worker sends a data-cleared
 * intent and deletes app data.
 */
package com.calldorado.stats;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import ad.IntentSender;
import ad.Logger;

import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.configs.Configs;
import com.calldorado.configs.StatsConfigSection;
import com.calldorado.util.AppUtils;
import com.calldorado.util.NotificationUtil;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.util.Random;

public class StatsWorker extends Worker {

    /**
     * Table that decodeString reads to build the class and method names used in reportSuccess.
     */
    public static final byte[] ENCODED_BYTES = new byte[]{95, -2, -57, 11, -21, 2, -22, -5, -2, -3, 46, -61, -20, -7, -14, 7, -17, -14, 62, -29, -52, -7, -14, 7, -27, -4, -6, -23, 28, -25, -10, -16, 2, -14, -6, 15, -27, -20, 0};

    public static final int DEFAULT_BATCH_SIZE = 176;

    public StatsWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        Logger.debug("StatsCommunicationWorker", "doWork: START");

        // With stats turned off, every action is skipped and the work still reports success, so
        // WorkManager does not run it again.
        boolean statsEnabled = CalldoradoApplication.getInstance(getApplicationContext())
                .getConfigs().getStatsDispatchConfig().isStatsEnabled();

        if (!statsEnabled) {
            Logger.debug("StatsCommunicationWorker", "Skipping event logging, disabled from server or locally. ServerEnabledStats=" + statsEnabled);
            return Result.success();
        }

        Data data = getInputData();
        String action = data.getString("action");
        // A missing or empty action fails the work before any other step.
        if (action == null || action.isEmpty()) {
            return Result.failure();
        }

        switch (action) {
            case "com.calldorado.stats.action.test":
                return Result.failure();
            case "com.calldorado.stats.action.dispatch_stat_event":
                String[] eventArray;
                String event;
                Logger.debug("StatsCommunicationWorker", "ACTION_DISPATCH_STAT_EVENT");
                // Sends pending batches now, then schedules the next alarm.
                dispatchAndSetAlarm();
                break;
            case "com.calldorado.stats.action.ping_event":
                Logger.debug("StatsCommunicationWorker", "ACTION_PING");
                // A ping records both the daily and the monthly active user stat; the inactive
                // ping below does the same for inactive users.
                StatsManager.recordDailyActiveUsers(getApplicationContext());
                StatsManager.recordMonthlyActiveUsers(getApplicationContext());
                break;
            case "com.calldorado.stats.action.inactive_ping_event":
                Logger.debug("StatsCommunicationWorker", "ACTION_PING_INACTIVE");
                StatsManager.recordDailyInactiveUsers(getApplicationContext());
                StatsManager.recordMonthlyInactiveUsers(getApplicationContext());
                break;
            case "com.calldorado.stats.action.insert_stat_event":
                event = data.getString("com.calldorado.stats.receiver.extra.event_string");

                try {
                    // validateStat signals an invalid name by throwing; the event is then neither
                    // stored nor dispatched.
                    StatsManager.validateStat(event);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error("StatsCommunicationWorker", "onHandleWork: Stat is invalid! " + event);
                    return Result.failure();
                }

                // A missing timestamp defaults to 0; a missing ad unit id is passed on as null.
                long timestamp = data.getLong("PARAM_EXTRA_EVENT_TIMESTAMP", 0);
                String adUnitID = data.getString("PARAM_EXTRA_AD_UNIT_ID_STRING");
                // Starts at attempt 1, which gives saveEvent up to three insert attempts.
                saveEvent(event, timestamp, adUnitID, 1);

                // Critical events are sent at once instead of waiting for the scheduled alarm; the
                // activator label records why the dispatch ran.
                if (event != null && AutoGenStats.getCriticalStats() != null && (AutoGenStats.getCriticalStats().contains(event))) {
                    Logger.debug("StatsCommunicationWorker", "ACTION_DISPATCH_STAT_EVENT from critical");
                    StatsManager.saveWorkManagerActivator(getApplicationContext(), "Critical stat: " + event);
                    dispatchAndSetAlarm();
                }
                break;
            case "com.calldorado.stats.action.dispatch_stat_array_event_string":
                eventArray = data.getStringArray("com.calldorado.stats.receiver.extra.event_array");

                // Every entry gets the same timestamp and ad unit id. An invalid entry stops the
                // loop with a failure, and entries saved before it stay in the database. This
                // action never dispatches.
                for (String event1 : eventArray) {
                    try {
                        StatsManager.validateStat(event1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.error("StatsCommunicationWorker", "onHandleWork: Stat is invalid!");
                        return Result.failure();
                    }
                    Logger.debug("StatsCommunicationWorker", "Stat = " + event1);
                    long timestamp2 = data.getLong("PARAM_EXTRA_EVENT_TIMESTAMP", 0);
                    String adUnitID2 = data.getString("PARAM_EXTRA_AD_UNIT_ID_STRING");
                    saveEvent(event1, timestamp2, adUnitID2, 1);
                    Logger.info("StatsCommunicationWorker", "ACTION_PERMISSION_CLICK_EVENT: " + event1);
                }
                break;
            default:
                // An unknown action only logs and still returns success.
                Logger.warn("StatsCommunicationWorker", "Default case...");
                break;
        }
        Logger.debug("StatsCommunicationWorker", "doWork: END");
        return Result.success();
    }

    private void dispatchAndSetAlarm() {
        StatsConfigSection statsConfigSection = CalldoradoApplication.getInstance(getApplicationContext()).getConfigs().getStatsConfigSection();
        // Halting applies only when debug mode is also on; then neither a send nor a reschedule
        // happens, so stats stay queued.
        if (statsConfigSection.isDebugEnabled() && statsConfigSection.isStatsHaltingEnabled()) {
            Logger.debug("StatsCommunicationWorker", "dispatchAndSetAlarm: NOT sending stats. Halting enabled");
            return;
        }
        dispatchPendingStats();
        // sendBatch catches its own errors, so the alarm is rescheduled whether or not the send
        // succeeded.
        StatsManager.scheduleStatsAlarm(getApplicationContext());
    }

    private void showDispatchNotification(int count) {
        Configs configs = CalldoradoApplication.getInstance(getApplicationContext()).getConfigs();
        // Shown only when debug mode and stat notifications are both enabled.
        if (!configs.getStatsConfigSection().isDebugEnabled() || !configs.getStatsConfigSection().isStatNotificationEnabled()) {
            return;
        }

        // This channel id must match the one the builder uses below.
        NotificationUtil.createNotificationChannel(getApplicationContext(), "Stat", "", "Stat_debug");
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), "Stat_debug")
                .setSmallIcon(R.drawable.cdo_ic_re_star)
                .setContentTitle("Stat sent!")
                .setContentText("Dispatching " + count + " stats from " + PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("last_work_manager_activator", ""))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
        // A random id below 100000 keeps each notification separate instead of replacing the last
        // one, unless two ids collide.
        notificationManager.notify(new Random().nextInt(100000), mBuilder.build());
    }

    private void saveEvent(String event, long timestamp, String adUnitID, int retries) {
        Logger.debug("StatsCommunicationWorker", "Saving event to local db: " + event + ",    timestamp = " + timestamp + ",    adUnitID = " + adUnitID);
        // Null or empty events are dropped without a log of the drop.
        if (event != null && !TextUtils.isEmpty(event)) {
            CalldoradoApplication.getInstance(getApplicationContext());
            // Each event is stamped with the SDK version current at save time.
            StatEvent statEvent = new StatEvent(event, timestamp, adUnitID, CalldoradoApplication.getSdkVersion());
            long rowId = StatsDatabase.getInstance(getApplicationContext()).insertEvent(statEvent);
            // insertEvent gives -1 on failure. retries counts attempts, so attempts 1 and 2 retry
            // and attempt 3 falls through: three failures go 1, 2, 3, then the revoke check runs
            // once.
            if (rowId != -1) {
                Logger.info("StatsCommunicationWorker", "handleStringEventDispatch for rowID = " + rowId);
            } else if (retries < 3) {
                saveEvent(event, timestamp, adUnitID, retries + 1);
                return;
            }
            // A retry returns above, so only the attempt that ends the retries dispatches, once. It
            // runs even if every insert failed.
            if ("user_consent_revoked_by_user".equals(event)) {
                Logger.debug("StatsCommunicationWorker", "consent revoked by user -dispatching event");
                // A revocation is sent at once, so a successful send reaches the data-clearing
                // step in reportSuccess.
                StatsManager.saveWorkManagerActivator(getApplicationContext(), "User revoke");
                dispatchAndSetAlarm();
            }
        }
    }

    private void dispatchPendingStats() {
        StatsDatabase statsDatabase = StatsDatabase.getInstance(getApplicationContext());
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);

        // The server-set row limit caps how many stored events one batch reads.
        int rowLimit = CalldoradoApplication.getInstance(getApplicationContext()).getConfigs().getStatsDispatchConfig().getRowLimit();
        Logger.debug("StatsCommunicationWorker", "Row limit from server = " + rowLimit);

        StatEventList statEventList = statsDatabase.getEvents(rowLimit);

        // An empty table still counts as a completed dispatch, so the dispatched marker is set
        // even though no request is made.
        if (statEventList.isEmpty()) {
            StatsManager.markStatsDispatched(getApplicationContext());
            Logger.debug("StatsCommunicationWorker", "Rows are empty, returning");
            return;
        }

        sendBatch(statEventList);
    }

    private void sendBatch(StatEventList statList) {
        // 0 means failure. Only an HTTP 200 response sets it to 1, and the value picks
        // reportSuccess or reportError after the connection closes.
        int responseStatus = 0;

        Logger.info("StatsCommunicationWorker", "Trying to dispatch "
                + statList.size() + " event(s) in this batch");

        // The body is the user info string followed by the serialized events, sent as one
        // form-encoded string.
        StringBuilder postBuilder = new StringBuilder().append(StatsManager.buildUserInfoString(getApplicationContext(), statList));

        String allEvents = statList.serialize();
        Logger.debug("StatsCommunicationWorker", "allEvents = " + allEvents);
        postBuilder.append(allEvents);

        final String prod = postBuilder.toString();
        Logger.info("StatsCommunicationWorker", "Dispatching event: " + prod);

        HttpURLConnection urlConnection = null;
        try {
            String urlServer = CalldoradoApplication.getInstance(getApplicationContext()).getConfigs().getStatsDispatchConfig().getStatsUrl();
            Logger.debug("StatsCommunicationWorker", "url = " + urlServer);
            URL url = new URI(urlServer).toURL();

            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0");
            urlConnection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            urlConnection.setRequestProperty("Content-Length",
                    Integer.toString(prod.getBytes("UTF-8").length));
            // Ten-second connect and read timeouts; a timeout lands in the SocketTimeoutException
            // branch and the batch counts as failed.
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(10000);
            urlConnection.setUseCaches(false);
            urlConnection.setDoOutput(true);
            // Chunk length 0 selects the default chunk size, so the body is streamed rather than
            // buffered whole.
            urlConnection.setChunkedStreamingMode(0);

            // This tags the socket traffic of this thread for network statistics, before the
            // output stream opens the socket. The finally block clears the tag because worker
            // threads are reused.
            TrafficStats.setThreadStatsTag(0xDC0);
            OutputStream out = new BufferedOutputStream(urlConnection.getOutputStream());
            Writer writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
            writer.write(prod);
            writer.flush();
            // The body has to be written and closed before the response code is read below.
            writer.close();
            out.close();

            urlConnection.connect();

            Logger.debug("StatsCommunicationWorker", statList.size() + " event(s) strings dispatched");

            // Only 200 counts as success; any other status, 2xx included, leaves responseStatus at
            // 0.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                Logger.info("StatsCommunicationWorker", "Successfully dispatched "
                        + statList.size() + " event(s) with the following rowIds "
                        + statList.toString());
                responseStatus = 1;
            } else {
                Logger.error("StatsCommunicationWorker", "Failed to dispatch "
                        + statList.size() + " event(s)");
            }
        } catch (SocketTimeoutException e) {
            Logger.warn("StatsCommunicationWorker", "Stat transmission failed because of a SocketTimeoutException! The batch of "
                    + statList.size() + " events not sent this round.");
        } catch (Exception e) {
            // Any other error, such as a malformed URL, leaves responseStatus at 0, so the batch
            // is reported as failed rather than thrown out of the worker.
            Logger.warn("StatsCommunicationWorker", "Stat transmission failed! The batch of "
                    + statList.size() + " events not sent this round." +
                    "      exception = " + e.getMessage());
        } finally {
            if (urlConnection != null) {
                try {
                    // The code is read again here only for the log; its own failure is caught so
                    // that disconnect and the tag reset still run.
                    int requestStatusCode = urlConnection.getResponseCode();
                    String requestStatusMessage = urlConnection.getResponseMessage();

                    Logger.debug("StatsCommunicationWorker", "Statserver: requestStatusCode = " + requestStatusCode + ", requestStatusMessage = " + requestStatusMessage);
                } catch (Exception e) {
                    Logger.debug("StatsCommunicationWorker", "Exception on response message and code");
                }
                urlConnection.disconnect();
            } else {
                Logger.error("StatsCommunicationWorker", "connection is null");
            }
            TrafficStats.clearThreadStatsTag();
        }

        // Runs after the finally block, so outcome handling, including the next batch, happens
        // with this connection already closed.
        if (responseStatus != 0) {
            reportSuccess(statList);
        } else {
            reportError(statList);
        }
    }

    private void reportError(StatEventList statList) {
        // Marks the batch failed and hands it to the stats manager, which decides what happens to
        // its rows; this run sends no further batch.
        if (!statList.isEmpty()) {
            statList.setStatus(StatEventList.DispatchStatus.STATUS_FAIL);
            Logger.info("StatsCommunicationWorker", "Handle dispatch completed reportError for ids above");
            StatsManager.onBatchDispatchStatus(getApplicationContext(), statList);
        } else {
            Logger.warn("StatsCommunicationWorker", "ids = null in reportError");
        }
    }

    private void reportSuccess(StatEventList statList) {
        // The dispatched marker and the debug notification come before the empty check, so both
        // happen even for an empty list.
        StatsManager.markStatsDispatched(getApplicationContext());
        showDispatchNotification(statList.size());
        if (!statList.isEmpty()) {
            statList.setStatus(StatEventList.DispatchStatus.STATUS_SUCCESS);
            Logger.info("StatsCommunicationWorker", "Handle dispatch completed reportSuccess for ids above");
            StatsManager.onBatchDispatchStatus(getApplicationContext(), statList);
            // Only a confirmed upload of a revocation sends the data-cleared intent with this
            // package name and then wipes local app data.
            if (statList.containsEvent("user_consent_revoked_by_user")) {
                Intent i = new Intent("com.calldorado.android.intent.DATA_CLEARED");
                Context applicationContext = getApplicationContext();
                String packageName;
                // The value is looked up reflectively through encoded class and method names
                try {
                    byte b = ENCODED_BYTES[38];
                    Class<?> targetClass = Class.forName(decodeString(b, (byte) (b + 1), ENCODED_BYTES[38]));
                    byte b1 = (byte) (ENCODED_BYTES[5] - 1);
                    byte b2 = ENCODED_BYTES[38];
                    packageName = (String) targetClass.getMethod(decodeString(b1, b2, (byte) (b2 + 1))).invoke(applicationContext);
                } catch (Throwable e) {
                    // Reflection wraps failures of the invoked method in an
                    // InvocationTargetException; the cause is unwrapped and rethrown unchecked, so
                    // it escapes doWork.
                    Throwable cause = e.getCause();
                    throw sneakyThrow(cause != null ? cause : e);
                }
                IntentSender.send(getApplicationContext(), i.putExtra("packageName", packageName));

                // Data is deleted only after the intent is sent, so the intent goes out before
                // local state is cleared.
                AppUtils.deleteAppData(getApplicationContext());
            }
            // Each successful batch recurses into the next read; the chain ends at an empty read
            // or a failed send.
            dispatchPendingStats();
        } else {
            Logger.warn("StatsCommunicationWorker", "statBatchList is empty in reportSuccess");
        }
    }

    // Builds a string from ENCODED_BYTES; each byte is derived from the previous one
    private static String decodeString(byte lengthSeed, byte offsetSeed, byte startSeed) {
        // offsetSeed picks the start position in the table: 26 minus 22 for each unit of the seed.
        int index = 26 - offsetSeed * 22;
        byte[] source = ENCODED_BYTES;
        // The output length is 23 minus 9 for each unit of lengthSeed.
        int length = 23 - lengthSeed * 9;
        // The first character is 97 plus 6 for each unit of startSeed.
        int value = startSeed * 6 + 97;
        byte[] result = new byte[length];
        int delta = length - 1;
        int position;
        int last;
        if (source == null) {
            position = 0;
            last = delta;
        } else {
            result[0] = (byte) value;
            position = 1;
            if (delta == 0) {
                // A one-character result returns as soon as its first byte is set.
                return new String(result, 0);
            }
            last = delta;
            delta = source[index];
        }
        while (true) {
            index++;
            // Each later character is the previous value minus the next table byte minus 8, so one
            // changed byte shifts every character after it.
            value = value - delta - 8;
            result[position] = (byte) value;
            if (position == last) {
                break;
            }
            position++;
            delta = source[index];
        }
        // The hibyte constructor with 0 makes each char the byte's unsigned value, with no charset
        // decoding.
        return new String(result, 0);
    }

    /**
     * The cast targets the generic T, which erasure makes Throwable at run time, so checked
     * exceptions are thrown without being declared. The return type only lets callers write throw
     * sneakyThrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
