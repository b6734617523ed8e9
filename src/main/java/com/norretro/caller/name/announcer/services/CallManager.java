/*
 * Two static entry points that fetch TelecomManager from the application context on every call and
 * act on the current ringing call. Below their minimum API levels they do nothing.
 */
package com.norretro.caller.name.announcer.services;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telecom.TelecomManager;

import com.norretro.caller.name.announcer.MyApplication;

/**
 * Answers or rejects the ringing call through TelecomManager (ANSWER_PHONE_CALLS).
 */
public class CallManager {

    private static TelecomManager telecomManager() {
        return (TelecomManager) MyApplication.getContext().getSystemService(Context.TELECOM_SERVICE);
    }

    @SuppressLint("MissingPermission")
    public static void answer() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            telecomManager().acceptRingingCall();
        }
    }

    @SuppressLint("MissingPermission")
    public static void reject() {
        // endCall needs Android P, one level higher than acceptRingingCall, so reject does nothing
        // on O.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            telecomManager().endCall();
        }
    }
}
