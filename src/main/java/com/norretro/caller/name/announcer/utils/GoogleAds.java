/*
 * Creates one banner AdView per call, attaches it as the frame's only child and starts loading.
 * The listener shows or hides the frame by the result, so until then the frame keeps the
 * visibility the layout gives it.
 */
package com.norretro.caller.name.announcer.utils;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.norretro.caller.name.announcer.R;

/**
 * Puts a banner into the screen's ad frame; the frame is hidden when no ad loads.
 */
public class GoogleAds {

    public static void loadBanner(Activity activity, FrameLayout frameLayout) {
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(activity.getString(R.string.banner_ad_unit_id));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                frameLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                frameLayout.setVisibility(View.GONE);
            }
        });
        // Clearing first keeps a repeated call from stacking banners in the same frame.
        frameLayout.removeAllViews();
        frameLayout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
