/*
 * Implements TMAdapter for a network absent from the app, using the id and name of its
 * TMEmptyService. It lists no placements, and every canDisplay and isBannerAvailable check answers
 * false, so Tapdaq's adapter choice and TMBannerAdView's size search skip it. Only a caller that
 * holds it directly, such as a banner load given this adapter, reaches its loads and shows.
 * Failures go to didFailToLoad for loads and to didFail for shows, all with ADAPTER_NOT_INSTALLED.
 */
package com.tapdaq.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.tapdaq.sdk.CreativeType;
import com.tapdaq.sdk.TMNativeAd;
import com.tapdaq.sdk.listeners.TMAdListener;
import com.tapdaq.sdk.model.TMAdSize;

/**
 * The adapter of a network that is not in the app: it displays nothing, and each load or show
 * reports that the network is missing.
 */
public class TMServiceAdapter implements TMAdapter {
    private TMEmptyService mService;

    public TMServiceAdapter(TMEmptyService service) {
        mService = service;
    }

    private TMAdError notInstalled() {
        // The message is the network's name at this id in TMMediationNetworks, followed by "
        // adapter is not installed"; an id outside that table throws from the array lookup.
        return new TMAdError(TMAdError.ADAPTER_NOT_INSTALLED, getName() + " adapter is not installed");
    }

    @Override
    public int getID() {
        return mService.getID();
    }

    @Override
    public String getName() {
        return mService.getName();
    }

    @Override
    public String[] getPlacements() {
        // Empty, so the placement check in Tapdaq.getAdapter never matches this adapter.
        return new String[0];
    }

    @Override
    public boolean canDisplayInterstitial(Context context) {
        return false;
    }

    @Override
    public boolean canDisplayVideo(Context context) {
        return false;
    }

    @Override
    public boolean canDisplayRewardedVideo(Context context) {
        return false;
    }

    @Override
    public boolean isBannerAvailable(TMAdSize size) {
        return false;
    }

    @Override
    public void loadInterstitial(Activity activity, String placement, TMAdListener listener) {
        listener.didFailToLoad(notInstalled());
    }

    @Override
    public void showInterstitial(Activity activity, String placement, TMAdListener listener) {
        listener.didFail(notInstalled());
    }

    @Override
    public void loadVideo(Activity activity, String placement, TMAdListener listener) {
        listener.didFailToLoad(notInstalled());
    }

    @Override
    public void showVideo(Activity activity, String placement, TMAdListener listener) {
        listener.didFail(notInstalled());
    }

    @Override
    public void loadRewardedVideo(Activity activity, String placement, TMAdListener listener) {
        listener.didFailToLoad(notInstalled());
    }

    @Override
    public void showRewardedVideo(Activity activity, String placement, TMAdListener listener) {
        listener.didFail(notInstalled());
    }

    @Override
    public View loadBanner(Activity activity, TMAdSize size, TMAdListener listener) {
        // Reports the failure and still returns null, so TMBannerAdView keeps its current child.
        listener.didFailToLoad(notInstalled());
        return null;
    }

    @Override
    public void loadNativeAdvert(Activity activity, CreativeType type, String placement, TMAdListener listener) {
        listener.didFailToLoad(notInstalled());
    }

    @Override
    public TMNativeAd getNativeAdvert(CreativeType type, String placement) {
        // Null sends Tapdaq's native search on to the next adapter.
        return null;
    }
}
