package com.calldorado.util;

import android.content.Context;

/**
 * Stand-in for the SDK's install-campaign check (com.calldorado.util.CampaignUtil): no install
 * referrer is read, so every user counts as organic.
 */
public class CampaignUtil {

    public static boolean isOrganicUser(Context context) {
        return true;
    }
}
