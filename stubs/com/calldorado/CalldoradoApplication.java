package com.calldorado;

import android.content.Context;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import ad.Logger;
import ad.PackageListStore;
import ad.PackageQueue;

import com.calldorado.ad.AdState;
import com.calldorado.configs.Configs;
import com.calldorado.receivers.chain.InitReceiver;
import com.calldorado.services.ActionWorker;

/**
 * Stand-in for the caller-ID SDK's core object (com.calldorado.CalldoradoApplication): the SDK's
 * identity, its settings (which persist through Configs) and its start.
 */
public class CalldoradoApplication {

    /** Version of this stand-in, sent with each stat and request. */
    private static final String SDK_VERSION = "1.0";
    private static String bundleId;
    private final Context context;
    private final Configs configs;

    private CalldoradoApplication(Context context) {
        this.context = context;
        configs = new Configs(context);
    }

    public static CalldoradoApplication getInstance(Context context) {
        bundleId = context.getPackageName();
        return new CalldoradoApplication(context.getApplicationContext());
    }

    /** Starts the SDK's init again, e.g. after a reboot. */
    public static void initialize(Context context, String from) {
        InitReceiver.sendInitBroadcast(context, from);
    }

    /** Runs an SDK action in the background. */
    public static void startAction(Context context, String action) {
        WorkManager.getInstance(context).enqueue(new OneTimeWorkRequest.Builder(ActionWorker.class)
                .setInputData(new Data.Builder().putString("action", action).build()).build());
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    /** The host app's package, known once the SDK has been reached through getInstance. */
    public static String getBundleId() {
        return bundleId;
    }

    public Configs getConfigs() {
        return configs;
    }

    public String getClientId() {
        return configs.getClientConfig().getClid();
    }

    public PackageListStore getPackageListStore() {
        return new PackageListStore(context);
    }

    public ReceiverHelper getReceiverHelper() {
        return new ReceiverHelper();
    }

    /** The packages still to report. */
    public PackageQueue S() {
        PackageQueue queue = new PackageQueue();
        queue.reload(configs);
        return queue;
    }

    public ColorCustomization getColorCustomization() {
        return new ColorCustomization();
    }

    public AdState bDG() {
        return new AdState();
    }

    /** The call being handled: the number searched, the ringtone's mute state. */
    public CurrentSearch Dg() {
        return new CurrentSearch();
    }

    public class CurrentSearch {

        public void nue(boolean ringtoneMuted) {
            context.getSharedPreferences(Configs.PREFS, Context.MODE_PRIVATE).edit().putBoolean("ringtone_muted", ringtoneMuted).apply();
        }

        public String XBM() {
            return context.getSharedPreferences(Configs.PREFS, Context.MODE_PRIVATE).getString("search_number", null);
        }

        public void Gi2(String number) {
            context.getSharedPreferences(Configs.PREFS, Context.MODE_PRIVATE).edit().putString("search_number", number).apply();
        }
    }

    /** The SDK's colours: the host app's primary colour, from the setting "primary_color". */
    public class ColorCustomization {

        public int getPrimaryColor(Context context) {
            return context.getSharedPreferences(Configs.PREFS, Context.MODE_PRIVATE).getInt("primary_color", 0xFF3F51B5);
        }
    }

    /**
     * After a change of the SDK family's priority list the SDK decides which app shows its
     * screens; that choice is not rebuilt (this app always shows them), so the update is logged.
     */
    public static class ReceiverHelper {

        public void handleUpdate(Context context, String from) {
            Logger.debug("ReceiverHelper", "update from " + from);
        }
    }
}
