/*
 * Builds the list of launchable apps the user can pick for notifications. Apps are found by
 * querying for launcher activities. This app's own package, the application context's package and
 * the default SMS package are skipped. The remaining apps read their saved selection from
 * SelectedApps, are split into selected and unselected groups, and each group is sorted by label.
 * The two groups are then joined with selected apps first.
 */
package com.norretro.caller.name.announcer.activities.notification;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Telephony;

import com.norretro.caller.name.announcer.MyApplication;
import com.norretro.caller.name.announcer.utils.SelectedApps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppsManager {
    private Context context;
    private ArrayList<AppInfo> infoArrayList = new ArrayList<>();
    /**
     * Package names to leave out, filled in by loadApps before the query and checked with contains
     * for each resolved activity.
     */
    private ArrayList<String> stringArrayList = new ArrayList<>();

    AppsManager(Context ctx) {
        this.context = ctx;
    }


    public ArrayList<AppInfo> loadApps() {
        stringArrayList.add(context.getPackageName());
        stringArrayList.add(MyApplication.getContext().getPackageName());
        stringArrayList.add(Telephony.Sms.getDefaultSmsPackage(context));
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN, null);
        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Each ResolveInfo is one launcher activity, and its activityInfo.packageName identifies
        // the app that is shown and stored.
        final List<ResolveInfo> pkgAppsList = context.getPackageManager().queryIntentActivities(launcherIntent, 0);
        ArrayList<AppInfo> selectedApps = new ArrayList<>();
        ArrayList<AppInfo> notSelectedApps = new ArrayList<>();
        for (ResolveInfo ri : pkgAppsList) {
            String packageName = ri.activityInfo.packageName;
            if (!stringArrayList.contains(packageName)) {
                final SelectedApps selectedAppsStore = SelectedApps.init(context);
                boolean state = selectedAppsStore.getBoolean(packageName);
                AppInfo appInfo = new AppInfo();
                appInfo.setIcon(ri.loadIcon(packageManager));
                appInfo.setAppName(ri.loadLabel(packageManager).toString());
                appInfo.setPackageName(packageName);
                appInfo.setIsSelected(state);
                if (state) {
                    selectedApps.add(appInfo);
                } else {
                    notSelectedApps.add(appInfo);
                }
            }
        }
        // Each group is sorted on its own so selected apps stay on top, e.g. selected [Zoo, alpha]
        // and unselected [Beta] give alpha, Zoo, Beta.
        Collections.sort(selectedApps, CompareAppName.COMPARE_APP_NAME);
        Collections.sort(notSelectedApps, CompareAppName.COMPARE_APP_NAME);
        infoArrayList.addAll(selectedApps);
        infoArrayList.addAll(notSelectedApps);
        return infoArrayList;
    }
}
