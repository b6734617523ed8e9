package com.calldorado.ad;

import android.content.Context;
import android.view.ViewGroup;

import ad.AdEvent;
import ad.Logger;

import com.calldorado.ad.data_models.AdProfileModel;

/**
 * Stand-in for the SDK's base of its ad loaders (com.calldorado.ad.BaseAdLoader): a loader tells
 * its listener whether an ad loaded; its ad events and clicks go to the log.
 */
public abstract class BaseAdLoader {
    protected static final String TAG = "BaseAdLoader";
    protected Context context;
    protected AdProfileModel profile;
    protected Listener adLoadListener;

    public BaseAdLoader(Context context, AdProfileModel profile) {
        this.context = context;
        this.profile = profile;
    }

    public void setAdLoadListener(Listener listener) {
        adLoadListener = listener;
    }

    public Listener getAdLoadListener() {
        return adLoadListener;
    }

    public abstract void load(Context context);

    public abstract boolean isReady();

    public abstract ViewGroup getView();

    public abstract void destroy();

    protected void sendAdEvent(AdEvent event) {
        Logger.debug(TAG, "ad event " + event);
    }

    protected void trackAdEvent(Context context, AdProfileModel profile, String event, String provider, String adUnitId, String zone) {
        Logger.debug(TAG, provider + " " + event + " " + adUnitId + " " + zone);
    }

    protected void trackAdClick(Context context, AdProfileModel profile, String provider, String adUnitId, String zone) {
        trackAdEvent(context, profile, "ad_clicked", provider, adUnitId, zone);
    }

    protected void notifyAdClicked(Context context, String provider) {
        Logger.debug(TAG, "ad clicked " + provider);
    }

    public interface Listener {
        void onAdLoaded();

        void onAdFailed(String error);
    }
}
