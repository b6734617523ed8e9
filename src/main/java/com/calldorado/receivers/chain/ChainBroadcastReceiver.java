package com.calldorado.receivers.chain;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The SDK's broadcast receiver: links the handlers and hands each broadcast to the first, which
 * handles it or passes it on. UpgradeReceiver comes last because it drops every broadcast while an
 * upgrade is being handled.
 */
public class ChainBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ChainedReceiver[] chain = {new InitReceiver(context), new PackageSyncReceiver(context), new HeartbeatHandler(context),
                new PackageRemovedHandler(context), new BootCompletedHandler(context), new UpgradeReceiver(context)};
        for (int i = 1; i < chain.length; i++) {
            chain[i - 1].setNextReceiver(chain[i]);
        }
        chain[0].handleIntent(intent);
    }
}
