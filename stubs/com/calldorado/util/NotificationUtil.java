package com.calldorado.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.calldorado.configs.Configs;

/**
 * Stand-in for the SDK's notification helpers (com.calldorado.util.NotificationUtil).
 */
public class NotificationUtil {

    public static void createNotificationChannel(Context context, String name, String description, String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(description);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }

    /** The SDK's re-opt-in reminders are not rebuilt: none is scheduled. */
    public static void scheduleReoptinNotifications(Context context) {
    }

    /** The SDK's after-call notifications are not rebuilt: the list stays empty. */
    public static void initAftercallNotificationList(Configs configs) {
    }
}
