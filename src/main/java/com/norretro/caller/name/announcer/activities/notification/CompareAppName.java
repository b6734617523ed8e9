/*
 * Singleton comparator that orders AppInfo items by label, ignoring case.
 */
package com.norretro.caller.name.announcer.activities.notification;

import java.util.Comparator;

public final class CompareAppName implements Comparator<AppInfo> {
    public static final CompareAppName COMPARE_APP_NAME = new CompareAppName();

    private CompareAppName() {
    }

    @Override
    public final int compare(AppInfo first, AppInfo second) {
        // Ignoring case puts "apple" before "Banana", where a plain compareTo would put it after.
        return first.getAppName()
                .compareToIgnoreCase(second.getAppName());
    }
}
