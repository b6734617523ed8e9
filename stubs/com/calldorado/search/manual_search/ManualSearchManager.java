package com.calldorado.search.manual_search;

import android.content.Context;

import ad.Logger;

/**
 * Stand-in for the SDK's manual search screen callbacks
 * (com.calldorado.search.manual_search.ManualSearchManager): the screen is not rebuilt, so the
 * outcome goes to the log.
 */
public class ManualSearchManager {

    public static ManualSearchManager getInstance(Context context) {
        return new ManualSearchManager();
    }

    public void onResult(boolean fromWic) {
        Logger.info("ManualSearchManager", "result, from call screen: " + fromWic);
    }

    public void onError(String error) {
        Logger.info("ManualSearchManager", "error: " + error);
    }
}
