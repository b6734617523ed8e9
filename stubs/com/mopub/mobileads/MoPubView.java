/*
 * Every loadAd reports NO_FILL straight to the listener, and the size, unit id and autorefresh
 * setters are ignored.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for MoPub's banner view (com.mopub.mobileads.MoPubView), an ad service that is not
 * rebuilt (and is defunct): every load fails with NO_FILL.
 */
public class MoPubView extends FrameLayout {
    private BannerAdListener listener;

    public enum MoPubAdSize {
        HEIGHT_250
    }

    public MoPubView(Context context) {
        super(context);
    }

    public void setAdSize(MoPubAdSize size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void setAutorefreshEnabled(boolean enabled) {
    }

    public void loadAd() {
        listener.onBannerFailed(this, MoPubErrorCode.NO_FILL);
    }

    public void destroy() {
        listener = null;
    }

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }
}
