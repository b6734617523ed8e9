/*
 * Loads one MoPub banner of the HEIGHT_250 size and passes its lifecycle events to the base
 * loader's listener and tracking. load checks the fill flag and the OS version, then picks the ad
 * unit id. requestAd builds the MoPubView only after MoPubInitializer's callback runs. The view
 * registers this object as its BannerAdListener, so load results, failures, clicks and expansions
 * come back through the onBanner callbacks. banner and destroyed together decide isReady, and
 * clicked limits click reporting to once per instance.
 */
package ad

import android.content.Context
import android.os.Build
import android.view.ViewGroup
import com.calldorado.CalldoradoApplication
import com.calldorado.ad.BaseAdLoader
import com.calldorado.ad.data_models.AdProfileModel
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MoPubBannerAd(context: Context, profile: AdProfileModel?) : BaseAdLoader(context, profile),
    MoPubView.BannerAdListener {

    private var banner: MoPubView? = null
    private var destroyed = false
    /**
     * Set by the first click or expansion so later ones are ignored.
     */
    private var clicked = false
    /**
     * Assigned in load before initialization starts; requestAd reads it, so requestAd must not run
     * before load.
     */
    private var adUnitId: String = ""

    override fun load(context: Context) {
        if (profile?.isFillEnabled() != true) {
            adLoadListener.onAdFailed("Force no fill")
            return
        }

        // Devices below KitKat fail at once, without initializing the SDK.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
            adLoadListener.onAdFailed("Unsupported Android version.")
            return
        }

        // When profile.useTestAdUnit is true, a fixed ad unit id replaces the profile's own.
        adUnitId =
            if (profile.useTestAdUnit(context)) "252412d5e9364a05ab77d9396346d73d" else profile.getAdUnitId()

        // The request waits until initialization completes, and the callback moves onto the main
        // thread because requestAd constructs a view.
        MoPubInitializer.initialize(context, adUnitId) {
            CoroutineScope(Dispatchers.Main).launch {
                requestAd()
            }
        }
    }

    private fun requestAd() {
        Logger.debug(TAG, "requestAd: ")
        val view = MoPubView(context)
        view.setAdSize(MoPubView.MoPubAdSize.HEIGHT_250)
        view.setAdUnitId(adUnitId)
        view.setBannerAdListener(this)
        // With autorefresh off, the view sends no further requests on its own after this loadAd.
        view.setAutorefreshEnabled(false) // Disable refresh
        view.loadAd()

        // Ad tracking
        if (CalldoradoApplication.getInstance(view.context).getConfigs().getAdConfig().isAdTrackingEnabled()) {
            sendAdEvent(
                AdEvent(
                    "mopub_open_bidding",
                    "ad_requested",
                    null,
                    null,
                    profile.getAdUnitId(),
                    profile.hashCode()
                )
            )
        }
        // banner is assigned right after loadAd, so isReady turns true once the request is sent,
        // not when onBannerLoaded fires.
        banner = view
    }

    override fun isReady(): Boolean {
        return banner != null && !destroyed
    }

    override fun getView(): ViewGroup? {
        return banner
    }

    override fun onBannerLoaded(banner: MoPubView) {
        Logger.debug(TAG, "onBannerLoaded: ")
        trackAdEvent(context, profile, "ad_loaded", "mopub_open_bidding", profile?.getAdUnitId() ?: "", profile?.getZone() ?: "")

        AdUtils.logAdEvent(context, "onAdLoaded")
        adLoadListener.onAdLoaded()
    }

    override fun onBannerFailed(banner: MoPubView?, errorCode: MoPubErrorCode?) {
        Logger.debug(TAG, "onBannerFailed: " + errorCode?.name)
        trackAdEvent(
            context,
            profile,
            "ad_failed",
            "mopub_open_bidding",
            profile?.getAdUnitId() ?: "",
            profile.getZone()
        )


        AdUtils.logAdEvent(context, "onAdFailedToLoad#" + errorCode?.ordinal + "#" + errorCode?.name);
        adLoadListener.onAdFailed(errorCode?.name);
    }

    override fun onBannerClicked(banner: MoPubView?) {
        // The same guard covers expansions, which are routed here, so a click followed by an
        // expansion is reported once.
        if (clicked) {
            return
        }
        clicked = true

        Logger.debug(TAG,"onBannerClicked: ");
        trackAdClick(
            context, profile, "mopub_open_bidding",
            (profile?.getAdUnitId() ?: ""), profile?.getZone()
        )
        notifyAdClicked(context, "mopub_open_bidding")


        AdUtils.logAdEvent(context, "onAdClicked");
    }

    override fun onBannerExpanded(banner: MoPubView?) {
        // An expansion is counted as a click by calling onBannerClicked.
        onBannerClicked(banner);

        Logger.debug(TAG,"onBannerExpanded: ");
    }

    override fun onBannerCollapsed(banner: MoPubView?) {
        Logger.debug(TAG,"onBannerCollapsed: ");
    }

    override fun destroy() {
        banner?.destroy();
        // After this, isReady stays false even though banner still references the destroyed view.
        destroyed = true;
    }

}
