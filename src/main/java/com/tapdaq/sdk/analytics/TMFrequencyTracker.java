/*
 * Keeps a counter for each creative in a private SharedPreferences file, keyed by creative id.
 * Tapdaq adds one whenever getNativeAdvert hands an ad out.
 */
package com.tapdaq.sdk.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.tapdaq.sdk.model.ads.TMAd;

/**
 * Counts, per creative, how many times an ad was handed out for display.
 */
public class TMFrequencyTracker {
    private static final String PREFS_NAME = "TapdaqFrequency";
    private SharedPreferences mPreferences;

    public TMFrequencyTracker(Context context) {
        mPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public int getFrequencyCount(TMAd ad) {
        // An id that has never been counted reads 0, so its first increase stores 1.
        return mPreferences.getInt(ad.getCreativeId(), 0);
    }

    public void increaseFrequencyCount(TMAd ad) {
        mPreferences.edit().putInt(ad.getCreativeId(), getFrequencyCount(ad) + 1).apply();
    }
}
