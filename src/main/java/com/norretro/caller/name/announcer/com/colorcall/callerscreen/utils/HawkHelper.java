package com.norretro.caller.name.announcer.com.colorcall.callerscreen.utils;

import com.orhanobut.hawk.Hawk;

/**
 * Caller-theme state kept in Hawk (initialised by MyApplication): whether the themed call screen
 * is on, and the background chosen for it, a content or resource URI that is an image or a video.
 */
public class HawkHelper {

    private static final String COLOR_CALL = "color_call_enabled";
    private static final String BACKGROUND = "color_call_background";
    private static final String BACKGROUND_VIDEO = "color_call_background_video";

    public static boolean isEnableColorCall() {
        return Hawk.get(COLOR_CALL, false);
    }

    public static void setStateColorCall(boolean state) {
        Hawk.put(COLOR_CALL, state);
    }

    public static void setBackground(String uri, boolean video) {
        Hawk.put(BACKGROUND, uri);
        Hawk.put(BACKGROUND_VIDEO, video);
    }

    /**
     * Null until a background is chosen.
     */
    public static String getBackground() {
        return Hawk.get(BACKGROUND, null);
    }

    public static boolean isBackgroundVideo() {
        return Hawk.get(BACKGROUND_VIDEO, false);
    }
}
