/*
 * Two no-argument callbacks that separate a video choice from an images choice.
 */
package com.norretro.caller.name.announcer.com.colorcall.callerscreen.listener;

public interface DialogGalleryListener {
    void onVideoClicked();
    void onImagesClicked();
}
