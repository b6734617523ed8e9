/*
 * Collects and schedules usage statistics. Once-per-day and once-per-month active and inactive
 * user events are inserted into StatsDatabase, each gated by its own stored timestamp slot. It
 * builds the semicolon-delimited key=value strings used for the user info and each stat, and
 * checks stat names against a character and length rule. Dispatch is driven by a SharedPreferences
 * timestamp: checkAndDispatch asks isDispatchDue, hands off to StatsDispatcher, and
 * markStatsDispatched records the time. A repeating alarm and a unique periodic WorkManager job
 * trigger these checks, and sent events are deleted only after a successful batch.
 */
package com.calldorado.stats;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import ad.Logger;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.ClientConfig;
import com.calldorado.configs.Configs;

import java.nio.charset.CharsetEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class StatsManager {

    private static final String tag = StatsManager.class.getSimpleName();

    /**
     * Returns true when any network reported as WIFI or MOBILE is connected; other types such as
     * Ethernet never count, and a null context gives false.
     */
    public static boolean isNetworkConnected(@NonNull Context c) {
        boolean wifiConnected = false;
        boolean mobileConnected = false;
        if (c != null) {
            ConnectivityManager manager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The loop matches each network's type name case-insensitively rather than using type
            // constants.
            NetworkInfo[] networkInfo = manager.getAllNetworkInfo();
            for (NetworkInfo info : networkInfo) {
                if (info.getTypeName().equalsIgnoreCase("WIFI")) {
                    if (info.isConnected())
                        wifiConnected = true;
                }
                if (info.getTypeName().equalsIgnoreCase("MOBILE")) {
                    if (info.isConnected())
                        mobileConnected = true;
                }
            }
            return wifiConnected || mobileConnected;
        } else
            return false;
    }

    /**
     * Gives the debug country override when it is enabled and non-empty, otherwise the lowercased
     * network country ISO; with no TelephonyManager or on any exception the result is the empty
     * string.
     */
    private static String getCountryCode(@NonNull Context pContext) {
        String code = "";
        //Returns the configured country if set, else the network country
        if (CalldoradoApplication.getInstance(pContext).getConfigs().getDebugConfig().isCountryOverrideEnabled() &&
                !CalldoradoApplication.getInstance(pContext).getConfigs().getDebugConfig().getCountryOverride().isEmpty()) {
            return CalldoradoApplication.getInstance(pContext).getConfigs().getDebugConfig().getCountryOverride();
        }
        try {
            Context appContext = pContext.getApplicationContext();
            TelephonyManager tm = (TelephonyManager) appContext.getSystemService( Context.TELEPHONY_SERVICE );
            if (tm != null) {
                // Locale.ENGLISH keeps the lowercasing independent of the device locale, for
                // example the Turkish dotted I.
                code = tm.getNetworkCountryIso().toLowerCase(Locale.ENGLISH);
            }
        } catch (Exception e) {
            // Do nothing
        }
        return code;
    }

    /**
     * Gathers identity, locale and version details into a fixed-order list of key=value pairs,
     * each ending in ';'. Fields it can't resolve become the text "null" through string
     * concatenation, e.g. app-version=null after a NameNotFoundException.
     */
    public static String buildUserInfoString(@NonNull Context pContext, @Nullable StatEventList eventList) {
        CalldoradoApplication cda = CalldoradoApplication.getInstance(pContext.getApplicationContext());
        Configs configs = CalldoradoApplication.getInstance(pContext.getApplicationContext()).getConfigs();

        // The package name is read through reflection on names decoded at runtime
        String pn;
        try {
            // The seed byte from encodedBytes and the low bit of xorKey pick the parts of the
            // table that decodeString turns into a class name and a no-argument method name; that
            // method is invoked on pContext and its String result becomes the package= value.
            byte seed = encodedBytes[38];
            Class<?> holder = Class.forName(decodeString(seed, seed, (byte) (seed + 1)));
            byte methodSeed = (byte) (xorKey & 1);
            pn = (String) holder.getMethod(decodeString(methodSeed, methodSeed, encodedBytes[38]), (Class<?>[]) null).invoke(pContext, (Object[]) null);
        } catch (Throwable th) {
            // Reflection wraps errors raised by the invoked method in InvocationTargetException,
            // so its cause is rethrown unwrapped; the throw keyword only satisfies the compiler,
            // as sneakyThrow never returns.
            if (th.getCause() != null) {
                throw sneakyThrow(th.getCause());
            }
            throw sneakyThrow(th);
        }
        String countryCode = getCountryCode(pContext.getApplicationContext());
        String version;

        // A non-empty event list supplies the version recorded with its first event; without
        // events the running SDK version is used.
        if (eventList != null && !eventList.isEmpty()) {
            version = eventList.get(0).getCdoVersion();
        } else {
            version = CalldoradoApplication.getSdkVersion();
        }

        String bundleId = CalldoradoApplication.getBundleId();
        String clId = cda.getClientId();
        String apId = configs.getConfigStore().getAppId();
        String adId = cda.getConfigs().getClientConfig().getAdvertisingId();
        String osVersion = String.valueOf(Build.VERSION.SDK_INT);
        String appVersion = null;
        String appVersionCode = null;
        try {
            PackageManager manager = pContext.getPackageManager();
            String pin;
            try {
                byte seed = encodedBytes[38];
                Class<?> holder = Class.forName(decodeString(seed, seed, (byte) (seed + 1)));
                byte methodSeed = (byte) (xorKey & 1);
                // Same reflective lookup as above; its result names the package whose PackageInfo
                // supplies versionName and versionCode.
                pin = (String) holder.getMethod(decodeString(methodSeed, methodSeed, encodedBytes[38]), (Class<?>[]) null).invoke(pContext, (Object[]) null);
            } catch (Throwable th) {
                if (th.getCause() != null) {
                    throw sneakyThrow(th.getCause());
                }
                throw sneakyThrow(th);
            }
            PackageInfo info = manager.getPackageInfo(
                    pin, 0);
            // Appending "" renders a null versionName as the text "null".
            appVersion = info.versionName + "";
            appVersionCode = info.versionCode + "";
            Logger.info(tag, "appVersionCode = " + appVersionCode);
            Logger.info(tag, "appVersion = " + appVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        Resources res = pContext.getResources();
        String resourcePackage;
        try {
            byte seed = encodedBytes[38];
            Class<?> holder = Class.forName(decodeString(seed, seed, (byte) (seed + 1)));
            byte methodSeed = (byte) (xorKey & 1);
            // Third copy of the same lookup, naming the package searched for the OPTIN_VERSION_ID
            // string resource.
            resourcePackage = (String) holder.getMethod(decodeString(methodSeed, methodSeed, encodedBytes[38]), (Class<?>[]) null).invoke(pContext, (Object[]) null);
        } catch (Throwable th) {
            if (th.getCause() != null) {
                throw sneakyThrow(th.getCause());
            }
            throw sneakyThrow(th);
        }
        // getIdentifier returns 0 when no such resource exists, which leaves optin-version empty.
        int resourceId = res.getIdentifier("OPTIN_VERSION_ID", "string",
                resourcePackage);
        String optInVersionName;
        if (resourceId != 0) {
            optInVersionName = pContext.getResources().getString(resourceId);
        } else {
            optInVersionName = "";
        }

        return "package=" + pn + ";"
                + "adid=" + adId + ";"
                + "bnid=" + bundleId + ";"
                + "clid=" + clId + ";"
                + "country=" + countryCode + ";"
                + "version=" + version + ";"
                + "apid=" + apId + ";"
                + "os-version=" + osVersion + ";"
                + "app-version=" + appVersion + ";"
                + "manufacturer=" + manufacturer + ";"
                + "model=" + model + ";"
                + "app-version-code=" + appVersionCode + ";"
                + "optin-version=" + optInVersionName + ";";
    }

    /**
     * Each non-null argument adds a key=value; pair in fixed order, and a count of -1 omits time.
     * Example: ("x", 5, null, "2") gives "event=x;time=5;version=2;", while all nulls with -1 give
     * "".
     */
    public static String buildStatString(@Nullable String eventName,
                                         long nbrOfEvents,
                                         @Nullable String zone,
                                         @Nullable String version) {
        Logger.info(tag, " Timestamp added before server transmit: " + nbrOfEvents);
        StringBuilder result = new StringBuilder();
        if (eventName != null) {
            result.append("event=");
            result.append(eventName);
            result.append(";");
        }
        if (nbrOfEvents != -1) {
            result.append("time=");
            result.append(nbrOfEvents);
            result.append(";");
        }
        if (zone != null) {
            result.append("adunitid=");
            result.append(zone);
            result.append(";");
        }
        if (version != null) {
            result.append("version=");
            result.append(version);
            result.append(";");
        }
        return result.toString();
    }

    /**
     * Events are deleted from StatsDatabase only on STATUS_SUCCESS; on STATUS_FAIL they stay for a
     * later batch, and any other status only logs a warning.
     */
    public static void onBatchDispatchStatus(@NonNull Context pContext, @Nullable StatEventList batchSentList) {
        if (batchSentList != null && !batchSentList.isEmpty()) {
            switch (batchSentList.getStatus()) {
                case STATUS_SUCCESS:
                    Logger.info(tag, "Completed " + batchSentList.size() + " events in string dispatch");
                    StatsDatabase.getInstance(pContext).deleteEvents(batchSentList);
                    break;
                case STATUS_FAIL:
                    Logger.info(tag, "Error did not send stat batch. " + batchSentList.size() + " events stay in the database until nex batch");
                    break;
                default:
                    Logger.warn(tag, "No status on batch");
                    break;
            }
        } else {
            Logger.warn(tag, "statBatchList = null or empty in handleServiceDispatchCompletedCall");
        }
    }

    /**
     * Inserts one ActiveUsersOld event per calendar day, using timestamp slot 0 of StatsDatabase
     * to remember the last insert; slots 1, 2 and 3 serve the monthly-active, daily-inactive and
     * monthly-inactive methods below.
     */
    public static void recordDailyActiveUsers(@NonNull Context pContext) {
        Calendar today = Calendar.getInstance();
        Calendar firstSent = Calendar.getInstance();
        long firstSentL = StatsDatabase.getInstance(pContext).getActiveUserTimestamp(pContext, 0);
        firstSent.setTimeInMillis(firstSentL);

        // A stored 0 means no earlier insert; otherwise the stored and current day-of-month and
        // month are compared in the default time zone.
        if (firstSentL == 0 ||
                firstSent.get(Calendar.DAY_OF_MONTH) != today.get(Calendar.DAY_OF_MONTH) ||
                firstSent.get(Calendar.MONTH) != today.get(Calendar.MONTH)) {
            String clientId = CalldoradoApplication.getInstance(pContext).getClientId();
            StatEvent activeUserEvent = new StatEvent("ActiveUsersOld", System.currentTimeMillis(), null, clientId);
            long result = StatsDatabase.getInstance(pContext).insertEvent(activeUserEvent);
            // The day is stored only after a successful insert (row id not -1), so a failed insert
            // is retried on the next call.
            if (result != -1) {
                StatsDatabase.getInstance(pContext).saveActiveUserTimestamp(pContext, 0, today.getTimeInMillis());
                Logger.debug(tag, "addDailyActiveUsersStat for rowID = " + result);
            } else {
                Logger.error(tag, "addDailyActiveUsersStat for rowID = " + result);
            }
        }
    }

    /**
     * Same once-per-day rule as recordDailyActiveUsers, with the event InactiveUsers and slot 2.
     */
    public static void recordDailyInactiveUsers(@NonNull Context pContext) {
        Calendar dayOfDailyInactiveUsers = Calendar.getInstance();
        Calendar loadedDay = Calendar.getInstance();
        long dayOfDailyInactiveUsersAsLong = StatsDatabase.getInstance(pContext).getActiveUserTimestamp(pContext, 2);
        loadedDay.setTimeInMillis(dayOfDailyInactiveUsersAsLong);

        if (dayOfDailyInactiveUsersAsLong == 0 ||
                loadedDay.get(Calendar.DAY_OF_MONTH) != dayOfDailyInactiveUsers.get(Calendar.DAY_OF_MONTH) ||
                loadedDay.get(Calendar.MONTH) != dayOfDailyInactiveUsers.get(Calendar.MONTH)) {
            String clientId = CalldoradoApplication.getInstance(pContext).getClientId();
            StatEvent inactiveUsersEvent = new StatEvent("InactiveUsers", System.currentTimeMillis(), null, clientId);
            long result = StatsDatabase.getInstance(pContext).insertEvent(inactiveUsersEvent);
            if (result != -1) {
                StatsDatabase.getInstance(pContext).saveActiveUserTimestamp(pContext, 2, dayOfDailyInactiveUsers.getTimeInMillis());
                Logger.debug(tag, "addDailyInactiveUsersStat for rowID = " + result);
            } else {
                Logger.error(tag, "addDailyInactiveUsersStat for rowID = " + result);
            }
        }
    }

    /**
     * Once per calendar month: fires when slot 1 is empty or its month or year differs from now,
     * e.g. a stored March 31 and a current April 1 record a new event.
     */
    public static void recordMonthlyActiveUsers(@NonNull Context pContext) {
        Calendar monthlyActive = Calendar.getInstance();
        Calendar loadedDay = Calendar.getInstance();
        long monthlyActiveAsLong = StatsDatabase.getInstance(pContext).getActiveUserTimestamp(pContext, 1);
        loadedDay.setTimeInMillis(monthlyActiveAsLong);

        if (monthlyActiveAsLong == 0 ||
                loadedDay.get(Calendar.MONTH) != monthlyActive.get(Calendar.MONTH) ||
                loadedDay.get(Calendar.YEAR) != monthlyActive.get(Calendar.YEAR)) {
            String clientId = CalldoradoApplication.getInstance(pContext).getClientId();
            StatEvent monthlyActiveUser = new StatEvent("MonthlyActiveUsersOld", System.currentTimeMillis(), null, clientId);
            long result = StatsDatabase.getInstance(pContext).insertEvent(monthlyActiveUser);
            if (result != -1) {
                StatsDatabase.getInstance(pContext).saveActiveUserTimestamp(pContext, 1, monthlyActive.getTimeInMillis());
                Logger.debug(tag, "addMonthlyActiveUsersStat for rowID = " + result);
            } else {
                Logger.error(tag, "addMonthlyActiveUsersStat for rowID = " + result);
            }
        }
    }

    /**
     * Monthly counterpart for inactive users, using slot 3 and the same month-and-year test.
     */
    public static void recordMonthlyInactiveUsers(@NonNull Context pContext) {
        Calendar dayOfMonthlyInactiveUsers = Calendar.getInstance();
        Calendar loadedDay = Calendar.getInstance();
        long dayOfMonthlyInactiveUsersAsLong = StatsDatabase.getInstance(pContext).getActiveUserTimestamp(pContext, 3);
        loadedDay.setTimeInMillis(dayOfMonthlyInactiveUsersAsLong);

        if (dayOfMonthlyInactiveUsersAsLong == 0 ||
                loadedDay.get(Calendar.MONTH) != dayOfMonthlyInactiveUsers.get(Calendar.MONTH) ||
                loadedDay.get(Calendar.YEAR) != dayOfMonthlyInactiveUsers.get(Calendar.YEAR)) {
            String clientId = CalldoradoApplication.getInstance(pContext).getClientId();
            StatEvent monthlyInactiveUsersEvent = new StatEvent("MonthlyInactiveUsers", System.currentTimeMillis(), null, clientId);
            long result = StatsDatabase.getInstance(pContext).insertEvent(monthlyInactiveUsersEvent);
            if (result != -1) {
                StatsDatabase.getInstance(pContext).saveActiveUserTimestamp(pContext, 3, dayOfMonthlyInactiveUsers.getTimeInMillis());
                Logger.debug(tag, "addMonthlyInactiveUsersStat for rowID = " + result);
            } else {
                Logger.error(tag, "addMonthlyInactiveUsersStat for rowID = " + result);
            }
        }
    }

    /**
     * Sets a repeating RTC_WAKEUP alarm that sends ACTION_DAILY_ALARM to StatsReceiver once per
     * configured interval.
     */
    public static void scheduleStatsAlarm(@NonNull Context pContext) {
        AlarmManager alarmManager = (AlarmManager) pContext.getSystemService(Context.ALARM_SERVICE);
        long alarmStartTime = Calendar.getInstance().getTimeInMillis();
        long alarmStartAfter = 0;
        ClientConfig clientConfig = CalldoradoApplication.getInstance(pContext).getConfigs().getClientConfig();

        // A delay of 0 makes the first alarm wait one full interval, e.g. 24 hours gives 24 ×
        // 3,600,000 = 86,400,000 ms after now; any other delay is added as is, so it is in
        // milliseconds.
        if (clientConfig.getStatsAlarmDelay() == 0) {
            alarmStartAfter = (clientConfig.getStatsAlarmIntervalHours() * 1000 * 60 * 60);
        } else {
            alarmStartAfter = clientConfig.getStatsAlarmDelay();
        }
        Intent i = new Intent(pContext, StatsReceiver.class);
        i.setAction("ACTION_DAILY_ALARM");
        // Request code 1 with FLAG_UPDATE_CURRENT yields the same PendingIntent on each call, so
        // setRepeating replaces the earlier alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(pContext, 1, i, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        if (alarmManager != null) {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmStartTime + alarmStartAfter, clientConfig.getStatsAlarmIntervalHours() * 1000 * 60 * 60, pendingIntent);
            Logger.info(tag, "Stat alarm set/updated");
        } else {
            Logger.warn(tag, "AlarmManager was null - postponing stats");
        }
    }

    /**
     * First trims this app's JobScheduler queue, then enqueues the periodic StatsVerifierWorker;
     * each step has its own try, so a failure in the first doesn't stop the second.
     */
    public static void scheduleStatsWorker(@NonNull Context pContext) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                JobScheduler jobScheduler = (JobScheduler) pContext.getSystemService(
                        Context.JOB_SCHEDULER_SERVICE);
                // More than 50 pending jobs cancels every job this app has scheduled, not only
                // stats jobs; each is logged before cancelAll.
                if (jobScheduler.getAllPendingJobs().size() > 50) {
                    for (JobInfo job : jobScheduler.getAllPendingJobs()) {
                        Logger.info(tag, "job = " + job.toString());
                    }
                    jobScheduler.cancelAll();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            //DO NOTHING
        }
        try {
            int interval;
            if (CalldoradoApplication.getInstance(pContext).getConfigs().getDebugConfig().isFastStatsEnabled()) {
                // 15 minutes is the shortest period WorkManager accepts for periodic work.
                interval = 15;
            } else {
                // Hours become minutes, e.g. 12 hours gives 720.
                interval = CalldoradoApplication.getInstance(pContext).getConfigs().getClientConfig().getStatsWorkerIntervalHours() * 60;
            }
            Logger.info(tag, "setupStatsWorker: interval = " + interval);
            Data myData = new Data.Builder()
                    .putString("from", "stats_verifier")
                    .build();

            Constraints constraints = new Constraints.Builder()
                    .setRequiresBatteryNotLow(false)
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();

            PeriodicWorkRequest saveRequest =
                    new PeriodicWorkRequest.Builder(StatsVerifierWorker.class, interval, TimeUnit.MINUTES)
                            // Additional configuration
                            .setConstraints(constraints)
                            .addTag("stats_verifier")
                            .setInputData(myData)
                            .build();
            // KEEP leaves an already enqueued stats_verifier work untouched, so a changed interval
            // or constraint only applies once that work is cancelled.
            WorkManager.getInstance(pContext).enqueueUniquePeriodicWork("stats_verifier"
                    , ExistingPeriodicWorkPolicy.KEEP, saveRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Dispatches only when enough hours have passed since the last dispatch, but reschedules the
     * worker on every call; from is passed on to the dispatcher and logged.
     */
    public static void checkAndDispatch(@NonNull Context pContext, String from) {
        if (isDispatchDue(pContext)) {
            Logger.info(tag, "checkStatsHandling: from = " + from);
            StatsDispatcher.dispatchStatEvent(pContext, from);
        }

        scheduleStatsWorker(pContext);
    }

    /**
     * Without configs nothing counts as due.
     */
    private static boolean isDispatchDue(Context c) {
        if (CalldoradoApplication.getInstance(c).getConfigs() == null) return false;

        long rightNow =
                System.currentTimeMillis();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        // With no stored dispatch time, 0 is the default, so the first check finds a dispatch due.
        long lastSend = prefs.getLong("last_stats_dispatch", 0);
        // Integer division counts whole hours, e.g. 5 h 59 min elapsed gives 5, which is not due
        // for a 6-hour interval.
        long due = (rightNow - lastSend) / (1000 * 60 * 60);

        return due >= CalldoradoApplication.getInstance(c).getConfigs().getClientConfig().getStatsDispatchIntervalHours();
    }

    /**
     * Writes the timestamp that isDispatchDue reads; apply() updates the in-memory preferences at
     * once, so a later check in the same process sees the new time even before the disk write
     * ends.
     */
    static void markStatsDispatched(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putLong("last_stats_dispatch", System.currentTimeMillis()).apply();
    }

    /**
     * Only the most recent caller name is kept under last_work_manager_activator.
     */
    static void saveWorkManagerActivator(Context context, String from) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString("last_work_manager_activator", from).apply();
    }

    /**
     * Stats containing ";topic-id=" or ";zone=" skip every check. Others must match [A-Za-z0-9_]+,
     * be at most 70 characters and be ASCII, tested in that order; a failure throws an Exception
     * naming the stat, so the method returns true or throws. Examples: "call_start" passes, "call
     * start" fails on the space, and "" fails the pattern.
     */
    public static boolean validateStat(String stat) throws Exception {
        if (stat.contains(";topic-id=") || stat.contains(";zone=")) {
        } else if (hasIllegalChars(stat)) {
            String faultDescription = "Stat is invalid. " + stat + " has illegal chars";
            Logger.info(tag, faultDescription);
            throw new Exception(faultDescription);
        } else if (isTooLong(stat)) {
            String faultDescription = "Stat is invalid. " + stat + " has illegal length";
            Logger.info(tag, faultDescription);
            throw new Exception(faultDescription);
        } else if (!isAsciiOnly(stat)) {
            String faultDescription = "Stat is invalid. " + stat + " is non-ASCII, only ASCII is allowed";
            Logger.info(tag, faultDescription);
            throw new Exception(faultDescription);
        }
        //All is well.
        return true;
    }

    private static boolean isTooLong(String stat) {
        final int MAX_LENGTH = 70;

        return stat.length() > MAX_LENGTH;
    }

    private static boolean isAsciiOnly(String stat) {
        // Before KitKat the check is skipped and any string counts as ASCII.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final CharsetEncoder asciiEncoder =
                    StandardCharsets.US_ASCII.newEncoder();
            return asciiEncoder.canEncode(stat);
        }
        return true;
    }

    private static boolean hasIllegalChars(String stat) {
        // The pattern is compiled on each call, and matches() requires the whole string to fit it.
        Pattern regex = Pattern.compile("^[A-Za-z0-9_]+$");
        return !regex.matcher(stat).matches();
    }

    public static void flushStats(@NonNull Context pContext) {
        StatsDatabase.getInstance(pContext).flush();
    }

    public static void closeStatsDb(Context c) {
        StatsDatabase.getInstance(c).close();
        Logger.info(tag, "closeDB: for stats");
    }
    /**
     * Only its lowest bit is read, as the seed of the method-name lookup; set by initEncodedBytes.
     */
    public static int xorKey;

    /**
     * Table read by decodeString, whose entry at index 38 also seeds the lookups; the static block
     * fills it when the class loads, before any method can run.
     */
    public static byte[] encodedBytes;

    // Decodes an obfuscated string from the encodedBytes table
    private static String decodeString(short param, short param2, int param3) {
        // Output length is 23 - 9*param bytes and the first byte is 103 - 6*param3; each later
        // byte is the previous one minus the next table byte minus 8, with table bytes read from
        // index 4 + 22*param2.
        int a = 23 - (9 * param);
        int b = 103 - (param3 * 6);
        byte[] key = encodedBytes;
        int start = 4 + (22 * param2);
        byte[] data = new byte[a];
        int current = a - 1;
        decode:
        {
            int step;
            int i;
            int end;
            if (key == null) {
                step = b;
                i = 0;
                end = current;
            } else {
                i = 0;
                data[i] = (byte) b;
                if (i == current) {
                    break decode;
                }
                step = key[start];
                i++;
                end = current;
                current = b;
            }
            while (true) {
                start++;
                current = current - step - 8;
                data[i] = (byte) current;
                if (i == end) {
                    break;
                }
                step = key[start];
                i++;
            }
        }
        // This String constructor takes each byte as the low half of a char whose high byte is 0.
        return new String(data, 0);
    }
    /**
     * Fills the table and the key; called from the static block.
     */
    static void initEncodedBytes() {
        encodedBytes = new byte[]{(byte) 85, (byte) -71, (byte) -71, (byte) -50, (byte) -21, (byte) 2, (byte) -22, (byte) -5, (byte) -2, (byte) -3, (byte) 46, (byte) -61, (byte) -20, (byte) -7, (byte) -14, (byte) 7, (byte) -17, (byte) -14, (byte) 62, (byte) -29, (byte) -52, (byte) -7, (byte) -14, (byte) 7, (byte) -27, (byte) -4, (byte) -6, (byte) -23, (byte) 28, (byte) -25, (byte) -10, (byte) -16, (byte) 2, (byte) -14, (byte) -6, (byte) 15, (byte) -27, (byte) -20, (byte) 0};
        xorKey = 183;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure turns the cast into a no-op, so checked throwables leave methods that don't
        // declare them; it never returns normally.
        throw (T) thrown;
    }

    static {
        // The fields get these defaults first, and initEncodedBytes then fills them while the
        // class loads.
        xorKey = 0;
        encodedBytes = null;
        initEncodedBytes();
    }
}
