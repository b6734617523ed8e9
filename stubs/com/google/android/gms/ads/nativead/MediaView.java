package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Mobile Ads' media view (com.google.android.gms.ads.nativead.MediaView).
 */
public class MediaView extends FrameLayout {
    private NativeAd.MediaContent mediaContent;

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAd.MediaContent getMediaContent() {
        return mediaContent;
    }

    public void setMediaContent(NativeAd.MediaContent mediaContent) {
        // Only stored here; Google Mobile Ads displays the content.
        this.mediaContent = mediaContent;
    }
}
