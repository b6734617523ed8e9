package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' ad listener (com.google.android.gms.ads.AdListener).
 */
public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdClicked() {
    }
}
