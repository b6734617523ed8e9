/*
 * Loads and shows one full-screen interstitial ad at a time. initialize must run before a load
 * completes, because onAdLoaded attaches the callback field to the new ad, and showAd does nothing
 * until a load has succeeded. The callback clears the held ad when it is shown, dismissed or fails
 * to show. Each loaded ad is therefore shown at most once, and another load is needed before the
 * next showAd.
 */
package com.norretro.caller.name.announcer.utils;

import android.app.Activity;
import android.util.Log;

import com.norretro.caller.name.announcer.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class GoogleInterstitial {

    /**
     * Null until a load succeeds, and null again after the ad is shown or dismissed or a load or
     * show fails.
     */
    private InterstitialAd mInterstitialAd;
    public FullScreenContentCallback callback;

    public void initialize() {

        callback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                /* Called when ad is dismissed. */
                Log.d("TAG", "The ad was dismissed.");
                mInterstitialAd = null;
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                /* Called when ad fails to show. */
                Log.d("TAG", "The ad failed to show.");
                mInterstitialAd = null;
            }

            @Override
            public void onAdShowedFullScreenContent() {
                /* Called when ad is shown. */
                mInterstitialAd = null;
                Log.d("TAG", "The ad was shown.");
            }
        };
    }

    public void loadInterstitialAd(Activity activity) {
        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad unit id comes from a string resource; the result arrives later on one of the two
        // callbacks below.
        InterstitialAd.load(activity, activity.getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {

                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setFullScreenContentCallback(callback);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i("TAG", loadAdError.getMessage());
                        mInterstitialAd = null;
                    }
                });
    }

    public void showAd(Activity activity) {

        // With no loaded ad, the call does nothing.
        if (mInterstitialAd != null) {
            mInterstitialAd.show(activity);
        }
    }
}
