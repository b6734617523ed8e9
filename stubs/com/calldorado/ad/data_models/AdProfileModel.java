package com.calldorado.ad.data_models;

import android.content.Context;

import com.calldorado.CalldoradoApplication;

/**
 * Stand-in for the SDK's ad profile (com.calldorado.ad.data_models.AdProfileModel): one ad
 * provider's unit in one zone. It asks for the providers' test units while the SDK's test mode is on.
 */
public class AdProfileModel {
    private final String providerName;
    private final String adUnitId;
    private final String zone;

    public AdProfileModel(String providerName, String adUnitId, String zone) {
        this.providerName = providerName;
        this.adUnitId = adUnitId;
        this.zone = zone;
    }

    public String getProviderName() {
        return providerName;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getZone() {
        return zone;
    }

    public boolean isFillEnabled() {
        return true;
    }

    public boolean useTestAdUnit(Context context) {
        return CalldoradoApplication.getInstance(context).getConfigs().getDebugConfig().isTestModeEnabled();
    }
}
