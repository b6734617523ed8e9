/*
 * Reacts to device boot by enqueueing a one-time RebootWorker through WorkManager and scheduling
 * the periodic PeriodicDauUmlautWorker; any other action is passed to the next handler in the
 * chain, if one is set.
 */
package com.calldorado.receivers.chain;

import android.content.Context;
import android.content.Intent;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.calldorado.stats.PeriodicDauUmlautWorker;

public class BootCompletedHandler extends ChainedReceiver {
    private static final String TAG = BootCompletedHandler.class.getSimpleName();



    public BootCompletedHandler(Context context) {
        super(context);
    }

    @Override
    public final void handleIntent(Intent intent) {
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {

            WorkRequest req = new OneTimeWorkRequest.Builder(RebootWorker.class)
                    .build();
            WorkManager.getInstance(context).enqueue(req);

            PeriodicDauUmlautWorker.Companion.schedule(context);


        } else {
            // Without a next handler, an unmatched intent is dropped silently.
            if (nextReceiver != null) {
                nextReceiver.handleIntent(intent);
            }
        }
    }


}
