package com.norretro.caller.name.announcer;

import android.app.Application;
import android.content.Context;

import com.norretro.caller.name.announcer.utils.GoogleInterstitial;
import com.orhanobut.hawk.Hawk;

/**
 * Keeps the application context for the preference helpers, sets up Hawk for HawkHelper and
 * holds the one interstitial the settings screens share.
 */
public class MyApplication extends Application {

    private static Context context;
    public static GoogleInterstitial googleInterstitial;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        Hawk.init(this).build();
        googleInterstitial = new GoogleInterstitial();
        googleInterstitial.initialize();
    }
}
