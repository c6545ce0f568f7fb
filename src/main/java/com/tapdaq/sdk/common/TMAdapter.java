package com.tapdaq.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.tapdaq.sdk.CreativeType;
import com.tapdaq.sdk.TMNativeAd;
import com.tapdaq.sdk.listeners.TMAdListener;
import com.tapdaq.sdk.model.TMAdSize;

/**
 * One ad network as the SDK mediates it. The networks that the app holds are found with
 * java.util.ServiceLoader.
 */
public interface TMAdapter {
    int getID();

    String getName();

    /**
     * A tag listed here makes the adapter a candidate for loads and shows of that placement. An
     * empty array means it is never picked.
     */
    String[] getPlacements();

    boolean canDisplayInterstitial(Context context);

    boolean canDisplayVideo(Context context);

    boolean canDisplayRewardedVideo(Context context);

    /**
     * TMBannerAdView takes the first adapter returning true. The debug list asks only about
     * STANDARD.
     */
    boolean isBannerAvailable(TMAdSize size);

    void loadInterstitial(Activity activity, String placement, TMAdListener listener);

    void showInterstitial(Activity activity, String placement, TMAdListener listener);

    void loadVideo(Activity activity, String placement, TMAdListener listener);

    void showVideo(Activity activity, String placement, TMAdListener listener);

    void loadRewardedVideo(Activity activity, String placement, TMAdListener listener);

    void showRewardedVideo(Activity activity, String placement, TMAdListener listener);

    /** The banner's view, or null when none loaded. */
    View loadBanner(Activity activity, TMAdSize size, TMAdListener listener);

    /**
     * Results arrive through the listener; getNativeAdvert then returns the ad.
     */
    void loadNativeAdvert(Activity activity, CreativeType type, String placement, TMAdListener listener);

    /** The native ad loaded for that type and placement, or null. */
    TMNativeAd getNativeAdvert(CreativeType type, String placement);
}
