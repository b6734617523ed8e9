package com.calldorado;

import android.content.Context;

import ad.Logger;

/**
 * Stand-in for the SDK's events to the host app (com.calldorado.CalldoradoEventsManager): the host
 * app registers no listener, so they go to the log.
 */
public class CalldoradoEventsManager {

    public static CalldoradoEventsManager getInstance() {
        return new CalldoradoEventsManager();
    }

    public void finishedLoadingSDK(Context context) {
        Logger.info("CalldoradoEventsManager", "SDK loaded");
    }

    public void onLoadingError(String error, Context context) {
        Logger.error("CalldoradoEventsManager", "SDK loading error: " + error);
    }
}
