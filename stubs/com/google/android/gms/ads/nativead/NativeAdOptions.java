package com.google.android.gms.ads.nativead;

/**
 * Stand-in for Google Mobile Ads' native ad options (com.google.android.gms.ads.nativead.NativeAdOptions).
 */
public class NativeAdOptions {
    public static final int ADCHOICES_TOP_LEFT = 0;

    public static class Builder {
        public Builder setAdChoicesPlacement(int placement) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
