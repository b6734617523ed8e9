package com.calldorado.services.scraping;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the SDK's web lookup of a number service (com.calldorado.services.scraping.DataUtilityService): a server
 * that can't be had, so the service stops at once.
 */
public class DataUtilityService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
