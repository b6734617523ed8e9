package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' ad listener (banners and the native-ad loader). */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdClicked() {
    }
}
