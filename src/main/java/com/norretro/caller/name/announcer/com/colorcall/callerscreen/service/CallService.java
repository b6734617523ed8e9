/*
 * Keeps a foreground notification up for a ringing call and launches the themed call screen.
 * onCreate creates the low-importance channel on Android O and later, enters the foreground, and
 * registers for the local end-call broadcast that stops the service. Each start command then opens
 * CallActivity with the caller's number copied across. onDestroy unregisters the receiver.
 */
package com.norretro.caller.name.announcer.com.colorcall.callerscreen.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norretro.caller.name.announcer.R;
import com.norretro.caller.name.announcer.com.colorcall.callerscreen.call.CallActivity;

/**
 * Foreground service started by CallReceiver for a ringing call with extra "phone_number": it
 * opens the themed CallActivity and stops on the "<package>.endCall" broadcast.
 */
public class CallService extends Service {

    private final BroadcastReceiver endCallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopSelf();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The same id names both the channel and the notification's channel; before O,
        // NotificationCompat ignores it.
        String channelId = getPackageName() + ".colorcall";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(channelId,
                    getString(R.string.cc_channel_name), NotificationManager.IMPORTANCE_LOW));
        }
        // Id 2 identifies this ongoing notification, which is removed when the service stops.
        startForeground(2, new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(android.R.drawable.sym_call_incoming)
                .setContentTitle(getString(R.string.cc_channel_name))
                .setOngoing(true)
                .build());
        LocalBroadcastManager.getInstance(this).registerReceiver(endCallReceiver,
                new IntentFilter(getPackageName() + ".endCall"));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Null intents are skipped. NEW_TASK is needed because the activity is started from a
        // service context, not from an activity.
        if (intent != null) {
            startActivity(new Intent(this, CallActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("phone_number", intent.getStringExtra("phone_number")));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(endCallReceiver);
        super.onDestroy();
    }
}
