package com.google.android.gms.ads.nativead;

/**
 * Stand-in for a Google Mobile Ads native ad (com.google.android.gms.ads.nativead.NativeAd); the
 * loader stand-in never delivers one.
 */
public abstract class NativeAd {

    public abstract String getHeadline();

    public abstract String getAdvertiser();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract MediaContent getMediaContent();

    public abstract ResponseInfo getResponseInfo();

    public abstract void destroy();

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    public interface MediaContent {
    }

    public interface ResponseInfo {
        String getMediationAdapterClassName();
    }
}
