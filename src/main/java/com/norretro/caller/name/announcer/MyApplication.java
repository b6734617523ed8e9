package com.norretro.caller.name.announcer;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import com.norretro.caller.name.announcer.utils.GoogleInterstitial;
import com.orhanobut.hawk.Hawk;

/**
 * Keeps the application context for the preference helpers, sets up Hawk for HawkHelper, holds
 * the one interstitial the settings screens share and gives WorkManager, which the SDK's jobs
 * use, its configuration when it is first needed: the app's process (named after the package) is
 * the one that runs the jobs.
 */
public class MyApplication extends Application implements Configuration.Provider {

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

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().setDefaultProcessName(getPackageName()).build();
    }
}
