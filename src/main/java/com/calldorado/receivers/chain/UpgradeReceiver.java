/*
 * Reacts to app-upgrade broadcasts as a link in the receiver chain. handleIntent first drops
 * duplicate upgrades without forwarding them. MY_PACKAGE_REPLACED runs the upgrade logic, and
 * PACKAGE_REPLACED does so only when the intent's package URI names this app, as found by
 * resolvePackageName. Either way, UpgradeUtil.packageReplaced runs only if the config store
 * enables upgrades. Other actions, and replacements of other packages, go to the next receiver.
 */
package com.calldorado.receivers.chain;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import ad.Logger;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.ConfigStore;
import com.calldorado.util.UpgradeUtil;

public class UpgradeReceiver extends ChainedReceiver {

    public static final String TAG = UpgradeReceiver.class.getSimpleName();

    public UpgradeReceiver(Context mContext) {
        super(mContext);
    }

    @Override
    public final void handleIntent(Intent intent) {
        // A duplicate ends here without passing the intent down the chain, unlike the other
        // unhandled cases.
        if (UpgradeUtil.isDuplicateUpgrade(context)) {
            Logger.debug(TAG, "onReceive: duplicate upgrade detected");
            return;
        }

        ConfigStore mConfig = CalldoradoApplication.getInstance(context.getApplicationContext()).getConfigs().getConfigStore();

        // Android delivers MY_PACKAGE_REPLACED only for this app's own update, so no package check
        // is needed.
        if (intent.getAction().equals("android.intent.action.MY_PACKAGE_REPLACED")) {
            Logger.debug(TAG, " processing intent ...");
            this.intent = intent;
            // With upgrades disabled the intent is still consumed and not forwarded.
            if (mConfig.isUpgradeEnabled()) {
                UpgradeUtil.packageReplaced(context, TAG);
            }
        } else if (intent.getAction().equals("android.intent.action.PACKAGE_REPLACED")) {
            Logger.debug(TAG, " processing intent ... replaced2");

            // The data is the package: URI of the replaced package and may be null.
            Uri data = intent.getData();

            // The "package:" prefix is stripped and the comparison ignores case and surrounding
            // spaces. Only this app's own package name matches.
            if (data != null && data.toString().trim().toLowerCase().replaceAll("package:", "").equals(resolvePackageName(context).trim().toLowerCase())) {

                Logger.debug(TAG, "PackageData=" + data.toString().trim().toLowerCase().replaceAll("package:", "") + "," +
                        " AppPackageName=" + resolvePackageName(context).trim().toLowerCase());

                Logger.debug(TAG, "Running upgrading logic");
                this.intent = intent;
                if (mConfig.isUpgradeEnabled()) {
                    UpgradeUtil.packageReplaced(context, TAG);
                }
            } else {
                // A null URI is forwarded without logging.
                if (data != null) {
                    Logger.debug(TAG, "Skipping upgrade of this package=" + data.toString().trim().toLowerCase().replaceAll("package:", "") + "," +
                            " Ringtail app listening=" + resolvePackageName(context).trim().toLowerCase());
                }

                // Intents for other packages continue down the chain; with no next receiver they
                // are dropped.
                if (nextReceiver != null) {
                    nextReceiver.handleIntent(intent);
                }
            }
        } else if (nextReceiver != null) {
            nextReceiver.handleIntent(intent);
        }
    }

    // Looks up the package name of the given context through reflection
    private static String resolvePackageName(Context context) {
        // This decode takes its keys in the order value, length, offset, which differs from
        // InitReceiver's decode, so calls are not interchangeable between the two classes.
        try {
            // seed & 5 keeps bits 0 and 2 of seed; with seed 195 (binary 11000011) that is 1.
            byte classSeed = (byte) (seed & 5);
            byte classKey = encodedBytes[38];
            Class<?> reflectedClass = Class.forName(decode(classSeed, classKey, (byte) (classKey + 1)));
            byte methodKey = encodedBytes[38];
            return (String) reflectedClass.getMethod(decode(methodKey, (byte) (methodKey + 1), encodedBytes[38]), null)
                    .invoke(context, null);
        } catch (Throwable e) {
            // Invocation failures are unwrapped to their cause when present and rethrown through
            // sneakyThrow, since this method declares no exceptions.
            Throwable cause = e.getCause();
            if (cause != null) {
                throw sneakyThrow(cause);
            }
            throw sneakyThrow(e);
        }
    }

    public static int seed;
    public static byte[] encodedBytes;

    static {
        // Runs once at class load, before resolvePackageName can read the table.
        initTable();
    }

    static void initTable() {
        encodedBytes = new byte[]{36, 119, -39, 96, 21, -2, 22, 5, 2, 3, -46, 61, 20, 7, 14, -7, 17, 14, -62, 29, 52, 7, 14, -7, 27, 4, 6, 23, -28, 25, 10, 16, -2, 14, 6, -15, 27, 20, 0};
        seed = 195;
    }

    // Builds a string from the encoded byte table
    private static String decode(int valueKey, short lengthKey, short offsetKey) {
        // The result has 23 - 9*lengthKey chars, and the first char is 103 - 6*valueKey. Each next
        // char adds table[index] minus 8 to the previous one. Reading starts at 26 - 22*offsetKey,
        // because index is incremented before each read.
        int length = 23 - (lengthKey * 9);
        int value = 103 - (valueKey * 6);
        byte[] table = encodedBytes;
        int index = 25 - (offsetKey * 22);
        byte[] result = new byte[length];
        // position starts at -1 and is incremented before each store, so exactly length slots are
        // filled before the return.
        int position = -1;
        int last = length - 1;
        if (table == null) {
            value = index + last - 8;
        }
        while (true) {
            position++;
            result[position] = (byte) value;
            if (position == last) {
                return new String(result, 0);
            }
            index++;
            value = value + table[index] - 8;
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the throwable leaves unchanged, checked or not, without being wrapped.
        throw (T) thrown;
    }
}
