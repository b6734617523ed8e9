/*
 * A Runnable holding a CallReceiver and a Context that, when run, calls the receiver's audioVolume
 * with that context, so the call can be deferred.
 */
package com.norretro.caller.name.announcer.services;

import android.content.Context;

import com.norretro.caller.name.announcer.receiver.CallReceiver;

public final class VolumeRunnable implements Runnable {
    public final CallReceiver callReceiver;
    public final Context context;

    public VolumeRunnable(CallReceiver callReceiver, Context context) {
        this.callReceiver = callReceiver;
        this.context = context;
    }

    @Override
    public final void run() {
        callReceiver.audioVolume(this.context);
    }
}
