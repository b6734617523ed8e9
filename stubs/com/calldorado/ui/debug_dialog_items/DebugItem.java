package com.calldorado.ui.debug_dialog_items;

import android.content.Context;

import ad.Logger;

/**
 * Stand-in for the SDK's debug dialog records (com.calldorado.ui.debug_dialog_items.DebugItem):
 * they go to the log.
 */
public class DebugItem {

    public static void record(Context context, String key) {
        Logger.debug("DebugItem", key);
    }
}
