/*
 * Stand-in for the MoPub ads SDK (com.mopub.mobileads). There is no ad server here, so every load
 * reports a failure through its listener and no ad is shown.
 */
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_CONNECTION
}
