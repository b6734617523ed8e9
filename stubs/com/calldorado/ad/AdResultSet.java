package com.calldorado.ad;

import com.calldorado.ad.data_models.AdProfileModel;

/**
 * Stand-in for the SDK's ad result (com.calldorado.ad.AdResultSet): which profile was asked and
 * whether it filled.
 */
public class AdResultSet {
    private final AdProfileModel adProfile;
    private final boolean fill;

    public AdResultSet(AdProfileModel adProfile, boolean fill) {
        this.adProfile = adProfile;
        this.fill = fill;
    }

    public boolean getFill() {
        return fill;
    }

    public AdProfileModel getAdProfile() {
        return adProfile;
    }
}
