/*
 * Logs one info line with the app name and the received action for each broadcast. It starts
 * nothing and keeps no state, so any action is logged the same way.
 */
package com.norretro.caller.name.announcer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.norretro.caller.name.announcer.R;

public class BootCompleteReceiver extends BroadcastReceiver {
    public static final String SIMPLE_NAME = BootCompleteReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String appName = context.getString(R.string.app_name);
        String receivedAction = intent.getAction();
        // The action is only logged, so a null action prints as "null" rather than failing.
        Log.i(SIMPLE_NAME, appName + " Boot completed. Received action: " + receivedAction);
    }
}
