package com.norretro.caller.name.announcer.services;

/**
 * Speaks a fixed text on its service when a handler runs it. Used for the first announcement and
 * for repeats.
 */
public final class TTSServiceRunnable implements Runnable {
    public final TTSService ttsService;
    public final String string;

    public TTSServiceRunnable(TTSService ttsService, String string) {
        this.ttsService = ttsService;
        this.string = string;
    }

    @Override
    public final void run() {
        ttsService.speak(this.string);
    }
}
