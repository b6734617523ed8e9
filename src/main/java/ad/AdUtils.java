/*
 * Two static helpers for the ad loaders: one writes an event to the debug log under the tag
 * AdUtils, the other builds a default AdRequest.
 */
package ad;

import android.content.Context;

import com.calldorado.ad.data_models.AdProfileModel;
import com.google.android.gms.ads.AdRequest;

/**
 * Helpers of the ad loaders.
 */
public class AdUtils {

    public static void logAdEvent(Context context, String event) {
        Logger.debug("AdUtils", event);
    }

    public static AdRequest buildAdRequest(Context context, AdProfileModel profile) {
        return new AdRequest.Builder().build();
    }
}
