/*
 * Listens to the bidding native ad: a failed load is logged with its code and message and handed
 * to the ad's load listener, while a click is only logged.
 */
package ad;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * Reports the bidding native ad's failure and clicks.
 */
public class BiddingAdListener extends AdListener {
    private final Context context;
    private final NativeBiddingAd ad;

    public BiddingAdListener(Context context, NativeBiddingAd ad) {
        this.context = context;
        this.ad = ad;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        // Logs e.g. "onAdFailedToLoad#3#No fill", joining the code and the message with "#".
        AdUtils.logAdEvent(context, "onAdFailedToLoad#" + error.getCode() + "#" + error.getMessage());
        ad.getAdLoadListener().onAdFailed(error.getMessage());
    }

    @Override
    public void onAdClicked() {
        AdUtils.logAdEvent(context, "onAdClicked");
    }
}
