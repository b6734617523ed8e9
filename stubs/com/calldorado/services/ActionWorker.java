package com.calldorado.services;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.calldorado.receivers.chain.InitReceiver;

/**
 * Stand-in for the SDK's action worker (com.calldorado.services.ActionWorker): the init actions
 * run the SDK's init.
 */
public class ActionWorker extends Worker {

    public ActionWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        String action = getInputData().getString("action");
        if ("com.calldorado.android.intent.INITSDK".equals(action) || "android.intent.action.ACTION_POWER_CONNECTED".equals(action)
                || "INIT_SDK_INTENT".equals(action)) {
            InitReceiver.initSdk(getApplicationContext(), new Intent(action));
        }
        return Result.success();
    }
}
