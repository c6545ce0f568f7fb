/*
 * Named banner sizes in dp that callers pass to isBannerAvailable; the network debug list probes
 * STANDARD only.
 */
package com.tapdaq.sdk.common;

import com.tapdaq.sdk.model.TMAdSize;

public class TMBannerAdSizes {
    public static final TMAdSize STANDARD = new TMAdSize("Standard", 320, 50);
    public static final TMAdSize LARGE = new TMAdSize("Large", 320, 100);
    public static final TMAdSize MEDIUM_RECT = new TMAdSize("Medium Rect", 300, 250);
    public static final TMAdSize LEADERBOARD = new TMAdSize("Leaderboard", 728, 90);
    public static final TMAdSize FULL = new TMAdSize("Full", 468, 60);
    /**
     * A width of -1 fills the parent's width, as TMAdSize describes; only the height of 50 is
     * fixed.
     */
    public static final TMAdSize SMART = new TMAdSize("Smart", -1, 50);
}
