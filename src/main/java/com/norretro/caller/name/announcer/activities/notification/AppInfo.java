/*
 * Plain data holder for one launchable app in the notification app list, pairing its icon, label
 * and package name with a mutable selection flag that the list screen reads and toggles.
 */
package com.norretro.caller.name.announcer.activities.notification;

import android.graphics.drawable.Drawable;

public class AppInfo {
    private Drawable icon;
    private String appName;
    private String packageName;
    /**
     * Mirrors the stored selection for this package so a rebound row shows the current checkbox
     * state without reading storage again.
     */
    private boolean isSelected;

    public Drawable getIcon() {
        return icon;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean getIsSelected() {
        return isSelected;
    }
}
