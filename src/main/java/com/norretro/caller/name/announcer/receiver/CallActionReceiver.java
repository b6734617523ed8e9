/*
 * Turns a broadcast into a call command through CallManager's static methods: ACCEPT_CALL answers
 * the ringing call, DECLINE_CALL rejects it, and any other action does nothing.
 */
package com.norretro.caller.name.announcer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norretro.caller.name.announcer.services.CallManager;
import com.norretro.caller.name.announcer.utils.Utils;

public class CallActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Utils.ACCEPT_CALL)) {
            CallManager.answer();
        }
        // The two checks are independent, but one action string can match at most one of them.
        if (intent.getAction().equals(Utils.DECLINE_CALL)) {
            CallManager.reject();
        }
    }
}
