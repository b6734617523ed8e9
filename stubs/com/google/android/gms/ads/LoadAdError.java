package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' load error; the stand-ins report every load with it. */
public class LoadAdError extends AdError {

    public static final LoadAdError NO_FILL = new LoadAdError("No fill: ads are not served here");

    public LoadAdError(String message) {
        super(message);
    }

    public int getCode() {
        return 3;
    }
}
