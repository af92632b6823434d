/*
 * Stand-in for the Five ad SDK's ad formats.
 */
package com.five_corp.ad;

public enum FiveAdFormat {
    INTERSTITIAL_LANDSCAPE,
    INTERSTITIAL_PORTRAIT,
    IN_FEED
}
