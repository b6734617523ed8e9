package com.mopub.mobileads;

/**
 * Stand-in for MoPub's error codes (com.mopub.mobileads.MoPubErrorCode).
 */
public enum MoPubErrorCode {
    NO_FILL
}
