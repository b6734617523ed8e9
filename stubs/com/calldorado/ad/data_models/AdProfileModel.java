package com.calldorado.ad.data_models;

/**
 * Stand-in for the SDK's ad profile (com.calldorado.ad.data_models.AdProfileModel): one ad
 * provider's settings.
 */
public class AdProfileModel {
    private final String providerName;

    public AdProfileModel(String providerName) {
        this.providerName = providerName;
    }

    public String getProviderName() {
        return providerName;
    }
}
