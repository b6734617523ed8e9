/*
 * Runs StatsDispatcher.sendPingEvent once a day through WorkManager and reports success after each
 * call.
 */
package com.calldorado.stats

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import java.util.concurrent.TimeUnit

/**
 * Sends the daily active-user ping; StatsManager records at most one daily and one monthly row.
 */
class PeriodicDauUmlautWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        StatsDispatcher.sendPingEvent(applicationContext)
        return Result.success()
    }

    companion object {
        fun schedule(context: Context) {
            // There is no initial delay, so the first ping can run soon after the first schedule;
            // KEEP under cdo_dau_ping keeps later calls from restarting the period.
            val request = PeriodicWorkRequest.Builder(PeriodicDauUmlautWorker::class.java, 1, TimeUnit.DAYS).build()
            WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork("cdo_dau_ping", ExistingPeriodicWorkPolicy.KEEP, request)
        }
    }
}
