/*
 * Schedules SyncWorker, whose run creates an IntentSender that asks the server for this app's
 * configuration and then reports success.
 */
package ad;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

/**
 * Schedules the SDK's sync with its server: a daily one, and one at once on request.
 */
public class SyncScheduler {

    public void scheduleSync(Context context) {
        // KEEP under the unique name cdo_sync means repeated calls leave an existing schedule
        // alone; the first run comes one day after the first call, then about daily.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork("cdo_sync", ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(SyncWorker.class, 1, TimeUnit.DAYS).setInitialDelay(1, TimeUnit.DAYS).build());
    }

    public void requestSync(Context context, String from) {
        Logger.debug("SyncScheduler", "sync requested from " + from);
        // Not unique: each call enqueues another run, so two calls give two syncs; from is only
        // logged.
        WorkManager.getInstance(context).enqueue(new OneTimeWorkRequest.Builder(SyncWorker.class).build());
    }

    public static class SyncWorker extends Worker {

        public SyncWorker(@NonNull Context context, @NonNull WorkerParameters params) {
            super(context, params);
        }

        @NonNull
        @Override
        public Result doWork() {
            new IntentSender(getApplicationContext(), "SyncWorker");
            return Result.success();
        }
    }
}
