/*
 * Stops the FlashLightService it was built with whenever it receives a broadcast, whatever the
 * action. The service passes itself in, so this receiver can only stop that one instance.
 */
package com.norretro.caller.name.announcer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norretro.caller.name.announcer.services.FlashLightService;

public class FlashLightBroadcast extends BroadcastReceiver {
    final FlashLightService flashLightService;

    public FlashLightBroadcast(FlashLightService flashLightService) {
        this.flashLightService = flashLightService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        flashLightService.stopSelf();
    }
}
