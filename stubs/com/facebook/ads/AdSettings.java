package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network ad settings (com.facebook.ads.AdSettings), an ad
 * service that is not rebuilt.
 */
public class AdSettings {

    public static void setDataProcessingOptions(String[] options) {
    }
}
