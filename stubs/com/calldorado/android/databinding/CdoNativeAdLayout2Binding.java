package com.calldorado.android.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.calldorado.android.R;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Stand-in for the binding generated from layout cdo_native_ad_layout_2
 * (com.calldorado.android.databinding.CdoNativeAdLayout2Binding).
 */
public class CdoNativeAdLayout2Binding extends ViewDataBinding {
    public final NativeAdView nativeAdView;
    public final TextView headline;
    public final TextView advertiser;
    public final TextView body;
    public final TextView callToAction;
    public final MediaView mediaView;
    public final TextView adLabel;
    public final View adChoices;

    /**
     * A generated binding's constructor is protected and gets its views from mapBindings; this
     * public one finds each view with findViewById instead.
     */
    public CdoNativeAdLayout2Binding(View root) {
        super(root);
        nativeAdView = (NativeAdView) root;
        headline = root.findViewById(R.id.headline);
        advertiser = root.findViewById(R.id.advertiser);
        body = root.findViewById(R.id.body);
        callToAction = root.findViewById(R.id.call_to_action);
        mediaView = root.findViewById(R.id.media_view);
        adLabel = root.findViewById(R.id.ad_label);
        adChoices = root.findViewById(R.id.ad_choices);
    }
}
