package com.calldorado.ad;

import com.calldorado.ad.data_models.AdConfigData;
import com.calldorado.ad.data_models.AdPlacementData;
import com.calldorado.ad.data_models.AdUnitData;

/**
 * Stand-in for the SDK's ad state (com.calldorado.ad.AdState): ad services are not rebuilt, so the
 * server's ad data is not kept.
 */
public class AdState {

    public void zcy(AdConfigData data) {
    }

    public void WTq(AdUnitData data) {
    }

    public void WTq(Boolean ready) {
    }

    public void WTq(AdPlacementData data) {
    }
}
