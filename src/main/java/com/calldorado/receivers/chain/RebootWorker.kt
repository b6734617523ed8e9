/*
 * Runs as a WorkManager job after a device reboot. It broadcasts a boot stat, schedules sync, and
 * re-initializes the SDK only when the stored setup state equals 4.
 */
package com.calldorado.receivers.chain

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import ad.SyncScheduler
import com.calldorado.CalldoradoApplication
import com.calldorado.stats.StatsReceiver

class RebootWorker(
    val context: Context,
    params: WorkerParameters
) : Worker(context, params) {
    override fun doWork(): Result {
        handleReboot()
        // A retry result is never returned from here.
        return Result.success()
    }

    private fun handleReboot() {
        StatsReceiver.broadcastSystemBoot(context)
        val syncScheduler = SyncScheduler()
        syncScheduler.scheduleSync(context)

        if (CalldoradoApplication.getInstance(context).getConfigs().getDeviceConfig()
                .getSetupState() == 4
        ) {
            CalldoradoApplication.initialize(context, "REBOOT_INTENT")
        }
    }
}
