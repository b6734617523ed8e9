/*
 * Handles package removal and data-cleared broadcasts: for the two data-cleared actions it appends
 * the cleared package to the stored pending-packages record, then for every matched action it
 * schedules a sync; other actions go on down the chain.
 */
package com.calldorado.receivers.chain;

import android.content.Context;
import android.content.Intent;

import ad.Logger;
import ad.PendingPackages;
import ad.SyncScheduler;

import com.calldorado.configs.Configs;

import java.util.ArrayList;

public class PackageRemovedHandler extends ChainedReceiver {

    private static final String TAG = PackageRemovedHandler.class.getSimpleName();


    public PackageRemovedHandler(Context context) {
        super(context);
    }

    @Override
    public final void handleIntent(Intent intent) {
        if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED") ||
                intent.getAction().equals("android.intent.action.PACKAGE_FULLY_REMOVED") ||
                intent.getAction().equals(Intent.ACTION_PACKAGE_DATA_CLEARED) ||
                intent.getAction().equals("com.calldorado.android.intent.DATA_CLEARED")) {
            Logger.debug(TAG, " processing intent ... " + intent.getAction());
            this.intent = intent;

            if (intent.getAction().equals("com.calldorado.android.intent.DATA_CLEARED") ||
                    intent.getAction().equals(Intent.ACTION_PACKAGE_DATA_CLEARED)) {
                try {
                    Configs configs = app.getConfigs();

                    String packageName = intent.getStringExtra("packageName");

                    // Clearing this client's own package, or an intent without a packageName
                    // extra, returns early, so no sync is scheduled in that case.
                    if (packageName == null || packageName.equals(configs.getClientConfig().getPackageName())) {
                        return;
                    }

                    PendingPackages pendingPackages = configs.getClientConfig().getPendingPackages();
                    if (pendingPackages == null) {
                        pendingPackages = new PendingPackages();
                    }

                    // The count rises by one per recorded broadcast and names are appended without
                    // a duplicate check, so two broadcasts for the same package give a count of 2
                    // and two equal list entries.
                    pendingPackages.setCount(pendingPackages.getCount() + 1);
                    ArrayList<String> clearedPackages = pendingPackages.getPackageNames();
                    if (clearedPackages == null) {
                        clearedPackages = new ArrayList<>();
                    }
                    clearedPackages.add(packageName);
                    pendingPackages.setPackageNames(clearedPackages);

                    configs.getClientConfig().setPendingPackages(pendingPackages);
                } catch (Exception exception) {
                    // A failure while updating the record is only printed; the sync below is still
                    // scheduled.
                    exception.printStackTrace();
                }
            }
            SyncScheduler syncScheduler = new SyncScheduler();
            syncScheduler.scheduleSync(context);
        } else {
            if (nextReceiver != null) {
                nextReceiver.handleIntent(intent);
            }
        }

    }
}
