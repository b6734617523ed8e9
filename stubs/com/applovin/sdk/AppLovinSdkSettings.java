package com.applovin.sdk;

import java.util.List;

/**
 * Stand-in for the AppLovin ad SDK's settings (com.applovin.sdk.AppLovinSdkSettings); nothing uses
 * them, as no ad is served.
 */
public class AppLovinSdkSettings {

    public void setTestDeviceAdvertisingIds(List<String> ids) {
    }

    public void setVerboseLogging(boolean verbose) {
    }
}
