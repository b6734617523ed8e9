package com.applovin.sdk;

import android.content.Context;

/**
 * Stand-in for the AppLovin ad SDK's privacy switches (com.applovin.sdk.AppLovinPrivacySettings):
 * they are kept in the SharedPreferences file "applovin_privacy".
 */
public class AppLovinPrivacySettings {

    private static void put(Context context, String key, boolean value) {
        context.getSharedPreferences("applovin_privacy", Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static void setDoNotSell(boolean doNotSell, Context context) {
        put(context, "do_not_sell", doNotSell);
    }

    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        put(context, "has_user_consent", hasUserConsent);
    }

    public static void setIsAgeRestrictedUser(boolean isAgeRestricted, Context context) {
        put(context, "age_restricted", isAgeRestricted);
    }
}
