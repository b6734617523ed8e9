/*
 * Handles SDK start-up as one link in a chain of receivers. handleIntent accepts the init
 * broadcast or a power-connected event only when the config store says initialization is due and
 * no duplicate init broadcast is detected, then enqueues a one-time ActionWorker job carrying the
 * action; any other intent goes to the next receiver. initSdk reads account id, app id and wsf
 * flag from the app's manifest meta-data and stores them with the installer package name. It then
 * marks init handled and either creates an IntentSender or resumes init through UpgradeUtil.
 * sendInitBroadcast emits the init action to one package, tagged with its origin.
 */
package com.calldorado.receivers.chain;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import ad.IntentSender;
import ad.Logger;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;
import com.calldorado.services.ActionWorker;
import com.calldorado.services.GoogleSyncService;
import com.calldorado.util.IntentUtil;
import com.calldorado.util.UpgradeUtil;

/**
 * The fields context, intent and nextReceiver used here come from ChainedReceiver.
 */
public class InitReceiver extends ChainedReceiver {
    public static final String TAG = InitReceiver.class.getSimpleName();

    public InitReceiver(Context mContext) {
        super(mContext);
    }

    @Override
    public final void handleIntent(Intent intent) {
        Configs config = CalldoradoApplication.getInstance(context).getConfigs();
        // All three tests must pass: the action is the init action or power connected,
        // shouldInitialize() is true, and IntentUtil reports no duplicate. The duplicate check
        // runs last, so it is skipped when an earlier test fails. getAction() must not be null, or
        // equals throws NullPointerException.
        if (((intent.getAction().equals("com.calldorado.android.intent.INITSDK")
                || intent.getAction().equals("android.intent.action.ACTION_POWER_CONNECTED"))
                && config.getConfigStore().shouldInitialize()) && !IntentUtil.isBroadcastDuplicate(context, "com.calldorado.android.intent.INITSDK")) {

        } else {
            // Declined intents move down the chain; at the end of the chain, where nextReceiver is
            // null, they are dropped.
            if (nextReceiver != null) {
                nextReceiver.handleIntent(intent);
            }
            return;
        }

        Logger.debug(TAG, " processing intent from " + intent.getStringExtra("from"));
        // Kept on the inherited field so the accepted intent stays reachable after this call
        // returns.
        this.intent = intent;
        // Only the action string reaches the worker; extras such as "from" are not copied into the
        // Data.
        Data inputData = new Data.Builder().putString("action", intent.getAction()).build();
        WorkRequest initSdkWorkRequest = new OneTimeWorkRequest.Builder(ActionWorker.class)
                .setInputData(inputData)
                .build();
        // The work runs later on WorkManager's executor, so handleIntent returns before any
        // initialization has happened.
        WorkManager.getInstance(context).enqueue(initSdkWorkRequest);
    }

    /**
     * Every failure leaves through sneakyThrow unchanged, checked ones included, so callers see
     * the original exception type although nothing is declared.
     */
    public static void initSdk(Context mContext, Intent intent) {
        try {
            CalldoradoApplication app = CalldoradoApplication.getInstance(mContext);
            Configs config = CalldoradoApplication.getInstance(mContext).getConfigs();
            // The logged value is the gap in milliseconds since the app start time; for example,
            // start 1000 and now 1250 logs 250.
            config.getClientConfig().setInitReceiverTime(System.currentTimeMillis());
            Logger.debug("timing", "init receiver " + (config.getClientConfig().getInitReceiverTime() - config.getAppConfig().getStartTime()));
            try {
                PackageManager packageManager = mContext.getPackageManager();
                String packageName;
                try {
                    // Class and method names are built by decode from the table. The reflected
                    // no-argument method is invoked on mContext, and its String result serves as
                    // the package name for the meta-data lookup.
                    byte classKey = encodedBytes[38];
                    Class<?> reflectedClass = Class.forName(decode(classKey, (byte) (classKey + 1), encodedBytes[38]));
                    byte methodLengthKey = (byte) (encodedBytes[5] - 1);
                    byte methodKey = encodedBytes[38];
                    packageName = (String) reflectedClass.getMethod(decode(methodLengthKey, methodKey, (byte) (methodKey + 1)), null)
                            .invoke(mContext, null);
                } catch (Throwable e) {
                    // Reflective invocation wraps the real error, for example in an
                    // InvocationTargetException, so its cause is rethrown when present, otherwise
                    // the throwable itself.
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }

                // GET_META_DATA is required for metaData to be filled in.
                Bundle bundle = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
                String accountId = bundle.getString("com.calldorado.AccountId");
                String appId = bundle.getString("com.calldorado.AppId");
                // getBoolean yields false when the key is absent.
                boolean isWsf = bundle.getBoolean("com.calldorado.wsf");

                bundle.getBoolean("showTopBar");

                // The exception thrown here is rethrown by the generic Exception handler below, so
                // init is not marked handled.
                if (accountId == null || accountId.isEmpty()) {
                    throw new IllegalStateException("Missing account id --- Ringtail init failed! Please refer to the integration guide at portal.example.");
                } else {
                    app.getConfigs().getConfigStore().setAccountId(accountId);
                    // The manifest app id only fills an empty slot; a stored app id is never
                    // overwritten.
                    if (appId != null && app.getConfigs().getConfigStore().getAppId() == null) {
                        app.getConfigs().getConfigStore().setAppId(appId);
                    }

                    // Any setting other than "0" starts the sync service.
                    if (!app.getConfigs().getClientConfig().getGoogleSyncSetting().equals("0")) {
                        Intent googleSyncService = new Intent(mContext, GoogleSyncService.class);
                        // A service may not be started from the background on recent versions.
                        try {
                            // A refused start is printed, and initialization carries on.
                            mContext.startService(googleSyncService);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    PackageManager installerPackageManager = mContext.getPackageManager();
                    String appPackageName;
                    try {
                        // The same reflective lookup again, giving the package whose installer is
                        // queried.
                        byte classKey = encodedBytes[38];
                        Class<?> reflectedClass = Class.forName(decode(classKey, (byte) (classKey + 1), encodedBytes[38]));
                        byte methodLengthKey = (byte) (encodedBytes[5] - 1);
                        byte methodKey = encodedBytes[38];
                        appPackageName = (String) reflectedClass.getMethod(decode(methodLengthKey, methodKey, (byte) (methodKey + 1)), null)
                                .invoke(mContext, null);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    // The installer can be null, for example for sideloaded installs. Only a
                    // non-empty name is stored, so an earlier stored value is otherwise left
                    // untouched.
                    String installer = installerPackageManager.getInstallerPackageName(appPackageName);
                    if (installer != null && !installer.isEmpty()) {
                        app.getConfigs().getConfigStore().setInstallerPackageName(installer);
                    }

                    app.getConfigs().getClientConfig().setWsf(isWsf);
                    Logger.debug(TAG, "wsf=" + isWsf);
                }
            } catch (PackageManager.NameNotFoundException nameNot) {
                // This is rethrown as IllegalStateException and passed on by the outer
                // sneakyThrow. Like the other failures, it ends the call before init is marked
                // handled.
                Logger.error(TAG, "Failed to load meta-data, NameNotFound: " + nameNot.getMessage());
                throw new IllegalStateException("Missing account id --- Ringtail init failed! Meta data can´t be found in the manifest, please refer to the integration guide at portal.example.");
            } catch (Exception e) {
                // Other exceptions, such as a missing account id or meta-data bundle, are printed
                // and end the call too, before init is marked handled.
                e.printStackTrace();
                throw e;
            }

            // Reached only when every step above completed; any throw above leaves this flag
            // unset.
            config.getClientConfig().setInitHandled(true);

            // Without stored init data a new IntentSender is created and not kept; otherwise the
            // pending init resumes with the same intent.
            if (app.getConfigs().getClientConfig().getInitData() == null) {
                new IntentSender(mContext, TAG, null);
            } else {
                UpgradeUtil.resumeInit(mContext, intent);
            }
        } catch (Throwable throwable) {
            // Rethrows the original throwable without wrapping.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * where travels as the "from" extra, which handleIntent logs on receipt.
     */
    public static void sendInitBroadcast(Context mContext, String where) {
        try {
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction("com.calldorado.android.intent.INITSDK");
            String packageName;
            try {
                byte classKey = encodedBytes[38];
                Class<?> reflectedClass = Class.forName(decode(classKey, (byte) (classKey + 1), encodedBytes[38]));
                byte methodLengthKey = (byte) (encodedBytes[5] - 1);
                byte methodKey = encodedBytes[38];
                packageName = (String) reflectedClass.getMethod(decode(methodLengthKey, methodKey, (byte) (methodKey + 1)), null)
                        .invoke(mContext, null);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            // setPackage limits delivery to receivers in that package.
            broadcastIntent.setPackage(packageName);
            broadcastIntent.putExtra("from", where);
            mContext.sendBroadcast(broadcastIntent);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }


    public static int seed;
    /**
     * decode and the methods above index this table directly at positions 5 and 38, so it must
     * hold at least 39 entries.
     */
    public static byte[] encodedBytes;

    static {
        // Runs once at class load, so the table is filled before any static method reads it.
        initTable();
    }

    // Builds a string from the encoded byte table
    private static String decode(int lengthKey, byte offsetKey, byte valueKey) {
        // The result has 23 - 9*lengthKey chars, so lengthKey 0 gives 23 and 1 gives 14. The first
        // char is 97 + 6*valueKey, and each next one subtracts table[index] and 8 from the
        // previous, reading from index 26 - 22*offsetKey onward.
        int value;
        int start = 97 + (valueKey * 6);
        int index = 26 - (offsetKey * 22);
        byte[] table = encodedBytes;
        int position = 0;
        int length = 23 - (lengthKey * 9);
        byte[] result = new byte[length];
        if (table == null) {
            index++;
            value = start + (-length) - 8;
        } else {
            value = start;
        }
        while (true) {
            result[position] = (byte) value;
            position++;
            if (position == length) {
                // The two-argument String constructor uses 0 as each char's high byte, so every
                // byte becomes one char in 0..255.
                return new String(result, 0);
            }
            int next = index + 1;
            // value is an int and may leave byte range between steps; the cast on store keeps only
            // its low 8 bits.
            value = value + (-table[index]) - 8;
            index = next;
        }
    }

    /**
     * Sets both static fields; the static block calls it before first use.
     */
    static void initTable() {
        encodedBytes = new byte[]{29, -110, -81, -100, -21, 2, -22, -5, -2, -3, 46, -61, -20, -7, -14, 7, -17, -14, 62, -29, -52, -7, -14, 7, -27, -4, -6, -23, 28, -25, -10, -16, 2, -14, -6, 15, -27, -20, 0};
        seed = 144;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast does nothing at run time and the original throwable is thrown
        // as is; the RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

}
