package com.calldorado;

import android.content.Context;

import com.calldorado.configs.Configs;

/**
 * Stand-in for the caller-ID SDK's core object (com.calldorado.CalldoradoApplication): the SDK's
 * identity and its settings, which persist through Configs.
 */
public class CalldoradoApplication {

    /** Version of this stand-in, sent with each stat. */
    private static final String SDK_VERSION = "1.0";
    private static String bundleId;
    private final Configs configs;

    private CalldoradoApplication(Context context) {
        configs = new Configs(context);
    }

    public static CalldoradoApplication getInstance(Context context) {
        bundleId = context.getPackageName();
        return new CalldoradoApplication(context.getApplicationContext());
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    /** The host app's package, known once the SDK has been reached through getInstance. */
    public static String getBundleId() {
        return bundleId;
    }

    public Configs getConfigs() {
        return configs;
    }

    public String getClientId() {
        return configs.getClientConfig().getClid();
    }
}
