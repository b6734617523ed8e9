/*
 * Runs FlashLightService.flashLoop on whatever thread executes it, using the service reference
 * passed to its constructor.
 */
package com.norretro.caller.name.announcer.services;

public final class FlashLightServiceRunnable implements Runnable {
    public final FlashLightService flashLightService;

    public FlashLightServiceRunnable(FlashLightService flashLightService) {
        this.flashLightService = flashLightService;
    }

    @Override
    public final void run() {
        this.flashLightService.flashLoop();
    }
}
