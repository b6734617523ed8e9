/*
 * A WorkManager worker that logs the from value in its input, asks StatsManager to check and
 * dispatch stats, and always reports success; a static helper cancels all work tagged
 * stats_verifier.
 */
package com.calldorado.stats;

import android.content.Context;

import androidx.work.Data;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import ad.Logger;

public class StatsVerifierWorker extends Worker {

    public static final String logTag = StatsVerifierWorker.class.getSimpleName();

    public StatsVerifierWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        runStatsWork();
        return Result.success();
    }

    /**
     * synchronized locks only this instance, so separate worker instances are not serialized by
     * it.
     */
    private synchronized void runStatsWork() {
        final Data inputData = getInputData();
        final String from = inputData.getString("from");

        Logger.debug(logTag, "doWork: start working on stats, from: " + from);

        StatsManager.checkAndDispatch(getApplicationContext(), "WORKER");
    }

    public static void cancelStatsVerifier() {
        WorkManager.getInstance().cancelAllWorkByTag(
                "stats_verifier"
        );
    }
}
