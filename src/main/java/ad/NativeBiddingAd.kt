/*
 * Requests a Google native ad through AdLoader and renders it into a LinearLayout container that
 * exists from construction. load checks the fill flag, starts loadBiddingAd and records a request
 * event when tracking is on. The forNativeAd callback goes to the companion's onNativeAdLoaded.
 * That method either destroys an ad that arrives after destroy() or stores it and calls
 * displayNativeAd to inflate the layout and bind the ad's fields. Exceptions thrown by the load
 * call reach adLoadListener directly, while AdListener callbacks are handled by BiddingAdListener.
 * The destroyed flag is the state that lets late ad deliveries be discarded.
 */
package ad

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.graphics.ColorUtils
import androidx.databinding.DataBindingUtil
import com.calldorado.CalldoradoApplication
import com.calldorado.ad.BaseAdLoader
import com.calldorado.ad.data_models.AdProfileModel
import com.calldorado.android.R
import com.calldorado.android.databinding.CdoNativeAdLayout2Binding
import com.calldorado.util.CustomizationUtil
import com.calldorado.util.ViewUtil
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions

class NativeBiddingAd(context: Context, profile: AdProfileModel) : BaseAdLoader(context, profile) {

    private var nativeAd: NativeAd? = null
    private var destroyed: Boolean = false
    /**
     * Created eagerly, so getView returns the same non-null container before and after an ad is
     * shown; displayNativeAd only replaces its children.
     */
    var container: LinearLayout = LinearLayout(context)

    /**
     * Called from onNativeAdLoaded just before displayNativeAd, which reads this field.
     */
    fun setNativeAd(nativeAd: NativeAd?) {
        this.nativeAd = nativeAd
    }

    fun isDestroyed(): Boolean {
        return destroyed
    }

    override fun load(context: Context?) {
        if (profile.isFillEnabled().not()) {
            adLoadListener.onAdFailed("Force no fill")
            return
        }

        // The request event below is still sent after loadBiddingAd returns, even when loadAd
        // threw and onAdFailed was already called.
        loadBiddingAd()

        if (CalldoradoApplication.getInstance(context).getConfigs().getAdConfig().isAdTrackingEnabled()) {
            // Ad tracking
            sendAdEvent(
                AdEvent(
                    "dfp_open_bidding",
                    "ad_requested",
                    null,
                    null,
                    profile.getAdUnitId(),
                    profile.hashCode()
                )
            )
        }
    }

    fun loadBiddingAd() {
        Logger.debug("BiddingAdLoader", "load: started")
        // When profile.useTestAdUnit is true, a fixed ad unit id replaces the profile's own.
        val adUnitId =
            if (profile.useTestAdUnit(context)) "ca-app-pub-3940256099942544/2247696110" else profile.getAdUnitId()
        val builder = AdLoader.Builder(context, adUnitId)
            .forNativeAd { ad -> onNativeAdLoaded(this, ad) }
        val adLoader = builder
            .withAdListener(BiddingAdListener(context, this))
            .withNativeAdOptions(
                NativeAdOptions.Builder()
                    // Methods in the NativeAdOptions.Builder class can be
                    // used here to specify individual options settings.
                    .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
                    .build()
            ).build()
        // Exceptions from loadAd are logged and reported to adLoadListener as a failure.
        try {
            Logger.debug("BiddingAdLoader", "LOADE NOW")
            adLoader.loadAd(AdUtils.buildAdRequest(context, profile))
        } catch (e: Exception) {
            Logger.debug("BiddingAdLoader", "load: Error occurred while trying to load")
            adLoadListener.onAdFailed(e.message)
        }
    }

    override fun isReady(): Boolean {
        // Returns true whether or not an ad has arrived; the container it exposes is filled later.
        return true
    }

    override fun getView(): ViewGroup? {
        return container
    }

    private fun displayNativeAd() {
        Logger.debug(
            "BiddingAdLoader", "displayNativeAd: parent = " + container +
                    ", native = " + nativeAd +
                    ", provider = " + nativeAd?.responseInfo?.mediationAdapterClassName
        )
        // The inflater comes from the container's context, and the binding is inflated without a
        // parent so its root can be added to container at the end.
        val layoutInflater =
            container.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val binding = DataBindingUtil.inflate<CdoNativeAdLayout2Binding>(
            layoutInflater, R.layout.cdo_native_ad_layout_2, null, false
        )
        // Falls back to black when the application instance or its color customization yields
        // null.
        val colorPrimary = CalldoradoApplication.getInstance(context)
            ?.getColorCustomization()
            ?.getPrimaryColor(context) ?: Color.BLACK
        // White text is used only when white contrasts with the primary color above a ratio of
        // 1.5; a near-white primary gives a ratio close to 1, so the text turns black.
        val textColor =
            if (ColorUtils.calculateContrast(Color.WHITE, colorPrimary) > 1.5) Color.WHITE else Color.BLACK

        binding.headline.text = nativeAd?.headline
        binding.nativeAdView.headlineView = binding.headline
        // A null or empty advertiser hides that view and leaves it unregistered on the
        // NativeAdView.
        if (nativeAd?.advertiser?.isNotEmpty() == true) {
            binding.advertiser.text = nativeAd?.advertiser
            binding.nativeAdView.advertiserView = binding.advertiser
        } else {
            binding.advertiser.visibility = View.GONE
        }
        binding.body.text = nativeAd?.body
        binding.nativeAdView.bodyView = binding.body
        binding.callToAction.text = nativeAd?.callToAction
        binding.callToAction.setTextColor(textColor)
        // The pressed state uses the primary color passed through manipulateColor with 0.7; every
        // other state uses the primary color unchanged.
        binding.callToAction.background =
            createButtonBackground(
                colorPrimary,
                CustomizationUtil.manipulateColor(colorPrimary, 0.7f)
            )
        binding.nativeAdView.callToActionView = binding.callToAction
        binding.mediaView.mediaContent = nativeAd?.mediaContent
        binding.nativeAdView.mediaView = binding.mediaView
        ViewUtil.changeDrawableColor(binding.adLabel.background, colorPrimary)
        binding.adLabel.setTextColor(textColor)
        // The AdChoices view is hidden only when the serving adapter's class name equals the AdMob
        // adapter name.
        if (nativeAd?.responseInfo?.mediationAdapterClassName == "com.google.ads.mediation.admob.AdMobAdapter") {
            Logger.debug("BiddingAdLoader", "buildNativeLayout: DFP layout")
            binding.adChoices.visibility = View.GONE
        }
        // Bound after all asset views are registered on the NativeAdView.
        binding.nativeAdView.setNativeAd(nativeAd)
        // Clearing first keeps a single ad layout in the container if displayNativeAd runs more
        // than once.
        container.removeAllViews()
        container.addView(binding.root)
    }

    override fun destroy() {
        // The flag is set first so that a native ad delivered later is destroyed in
        // onNativeAdLoaded instead of being displayed.
        destroyed = true
        nativeAd?.destroy()
    }

    private fun createButtonBackground(color: Int, pressedColor: Int): StateListDrawable? {
        val sld = StateListDrawable()

        // StateListDrawable uses the first state that matches, so the pressed entry must come
        // before the empty catch-all set added next, or it would never be chosen.
        sld.addState(
            intArrayOf(android.R.attr.state_pressed),
            ColorDrawable(pressedColor)
        )

        sld.addState(intArrayOf(), ColorDrawable(color))

        return sld
    }

    companion object {
        private fun onNativeAdLoaded(loader: NativeBiddingAd, nativeAd: NativeAd) {
            // An ad arriving after destroy() is freed immediately and never stored or shown.
            if (loader.isDestroyed()) {
                nativeAd.destroy()
                return
            }
            loader.setNativeAd(nativeAd)
            loader.displayNativeAd()
        }
    }

}
