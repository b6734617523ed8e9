/*
 * A Runnable that, when run, speaks its stored text through TTSService.speak, so a delayed handler
 * post can trigger an announcement.
 */
package com.norretro.caller.name.announcer.services;

public final class TTSServiceRunnable implements Runnable {
    public final TTSService ttsService;
    public final String text;

    public TTSServiceRunnable(TTSService ttsService, String text) {
        this.ttsService = ttsService;
        this.text = text;
    }

    @Override
    public final void run() {
        ttsService.speak(this.text);
    }
}
