/*
 * When it receives a broadcast, stops the TTSService it was built with, but only while that
 * service's isCallAnnounce is set, so other announcements keep speaking.
 */
package com.norretro.caller.name.announcer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norretro.caller.name.announcer.services.TTSService;

public class ScreenOffBroadCast extends BroadcastReceiver {
    final TTSService ttsService;

    public ScreenOffBroadCast(TTSService ttsService) {
        this.ttsService = ttsService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ttsService.isCallAnnounce) {
            ttsService.stopSelf();
        }
    }
}
