/*
 * Handles the heartbeat broadcast by marking the registry entry for the sender's clid as seen now
 * and saving the registry; other actions go on down the chain.
 */
package com.calldorado.receivers.chain;

import android.content.Context;
import android.content.Intent;

import ad.ClidEntry;
import ad.ClidRegistry;
import ad.Logger;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;

public class HeartbeatHandler extends ChainedReceiver {

    private static final String TAG = HeartbeatHandler.class.getSimpleName();

    public HeartbeatHandler(Context context) {
        super(context);
    }

    @Override
    public final void handleIntent(Intent intent) {
        if (intent.getAction().equals("com.calldorado.android.intent.HEARTBEAT")) {
            Logger.debug(TAG," processing intent ...");
            this.intent = intent;
            String clid = this.intent.getStringExtra("clid");
            // A missing clid extra, a null registry or an unknown clid each end here without
            // writing anything.
            if (clid != null) {
                Configs configs = CalldoradoApplication.getInstance(context).getConfigs();
                ClidRegistry registry = configs.getClidConfig().getClidRegistry();
                if (registry != null) {
                    ClidEntry clidEntry = registry.findEntry(clid);
                    if (clidEntry != null) {
                        Logger.info(TAG,"updating timestamp for clid = " + clid);
                        // Wall-clock time in milliseconds; the registry is saved right after, so
                        // the new stamp persists.
                        clidEntry.setLastSeen(System.currentTimeMillis());
                        configs.getClidConfig().saveClidRegistry(registry);
                    }
                }
            }
        } else {
            if (nextReceiver != null) {
                nextReceiver.handleIntent(intent);
            }
        }
    }

}
