package com.calldorado.ad;

import android.content.Context;

/**
 * Stand-in for the SDK's ad networks' start (com.calldorado.ad.AdInitializer): ad services are not
 * rebuilt, so there is nothing to start.
 */
public class AdInitializer {

    public static void init(Context context) {
    }
}
