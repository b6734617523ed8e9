package com.calldorado.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the SDK's contact sync service (com.calldorado.services.GoogleSyncService): a server
 * that can't be had, so the service stops at once.
 */
public class GoogleSyncService extends Service {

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
