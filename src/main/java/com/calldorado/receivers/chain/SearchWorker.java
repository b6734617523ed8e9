/*
 * Runs a phone-number search as WorkManager work. enqueueSearch packs the number and three flags
 * into input Data and enqueues a one-time SearchWorker. startSearch does this only while the
 * shared ChainedReceiver.initialized flag is false. doWork sets that flag, passes the number
 * through encryption, a Base64 round trip and decryption with a fresh key, records the
 * manual-search setting, and hands an intent with the search bundle, number and flags to the
 * communication worker. It reports success in every case, including a missing number or failed
 * decoding.
 */
package com.calldorado.receivers.chain;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import ad.Logger;

import com.calldorado.CalldoradoApplication;
import com.calldorado.util.Base64Util;
import com.calldorado.util.EncryptionUtil;
import com.calldorado.util.UpgradeUtil;
import com.calldorado.util.workmanagers.CalldoradoCommunicationWorker;

import java.io.IOException;

public class SearchWorker extends Worker {

    private static final String TAG = SearchWorker.class.getSimpleName();
    private final Context appContext;

    public SearchWorker(@NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
        this.appContext = appContext;
    }

    @NonNull
    @Override
    public Result doWork() {
        // A missing key yields null for the number and false for each flag.
        String phoneNumber = getInputData().getString("phoneNumber");
        boolean isAb = getInputData().getBoolean("isAb", false);
        boolean isManualSearch = getInputData().getBoolean("isManualSearch", false);
        boolean isSearchFromWic = getInputData().getBoolean("isSearchFromWic", false);

        if (phoneNumber != null) {
            // Setting the shared flag here makes later startSearch calls enqueue nothing, even
            // when this run was enqueued through enqueueSearch directly.
            ChainedReceiver.initialized = true;

            // One new key per run, used both to encrypt and to decrypt, so the number comes back
            // unchanged when every step succeeds.
            byte[] aesKey = EncryptionUtil.generateIv();
            byte[] encryptedResult = EncryptionUtil.encrypt(phoneNumber.getBytes(), aesKey);
            String encryptedString = Base64Util.encodeBytes(encryptedResult);

            if (encryptedString != null) {
                try {
                    byte[] decrypt = encryptedString.getBytes("UTF-8");
                    // A null from decode skips the search silently.
                    decrypt = Base64Util.decode(decrypt);

                    if (decrypt != null) {
                        String decryptedPhoneNumber = EncryptionUtil.decrypt(decrypt, aesKey);
                        if (decryptedPhoneNumber != null) {
                            Logger.debug(TAG, "starting search request   manualSearch: " + isManualSearch);
                            CalldoradoApplication.getInstance(appContext).getConfigs().getClientConfig().setManualSearch(isManualSearch);
                            Intent searchIntent = new Intent();
                            searchIntent.putExtras(UpgradeUtil.createBundle(appContext, "search"));
                            searchIntent.putExtra("phone", decryptedPhoneNumber);
                            searchIntent.putExtra("isAb", isAb);
                            searchIntent.putExtra("manualSearch", isManualSearch);
                            searchIntent.putExtra("from", "SearchReceiver");
                            searchIntent.putExtra("searchFromWic", isSearchFromWic);
                            CalldoradoCommunicationWorker.Companion.startWorker(appContext, searchIntent);
                        }
                    }
                } catch (IOException e) {
                    // An IOException from encoding or decoding is printed, and the work still
                    // reports success.
                    e.printStackTrace();
                }
            }
        }

        return Result.success();
    }

    /**
     * A null context does nothing. The flag is set before enqueueing, so repeated calls add at
     * most one search until the flag is cleared. The manual-search and WIC flags are always false
     * on this path.
     */
    public static void startSearch(Context appContext, String phoneNumber, boolean isAb) {
        if (appContext != null) {
            if (!ChainedReceiver.initialized) {
                ChainedReceiver.initialized = true;
                enqueueSearch(appContext, phoneNumber, isAb, false, false);
            }
        }
    }

    /**
     * Unlike startSearch, this does not check the shared flag, so every call enqueues a new
     * request. A null phoneNumber is enqueued too, and the worker then only returns success.
     */
    public static void enqueueSearch(Context appContext, String phoneNumber, boolean isAb, boolean isManualSearch, boolean isSearchFromWic) {
        Data inputData = new Data.Builder().putString("phoneNumber", phoneNumber)
                .putBoolean("isAb", isAb)
                .putBoolean("isManualSearch", isManualSearch)
                .putBoolean("isSearchFromWic", isSearchFromWic)
                .build();

        WorkRequest workRequest = new OneTimeWorkRequest.Builder(SearchWorker.class)
                .setInputData(inputData)
                .build();

        WorkManager.getInstance(appContext).enqueue(workRequest);
    }
}
