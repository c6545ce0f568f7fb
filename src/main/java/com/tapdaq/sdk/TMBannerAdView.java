/*
 * Hosts a mediated banner in a frame. A load either uses the adapter it is given or picks the
 * first of the mediation service's adapters that reports the size available. The view that adapter
 * returns then replaces whatever the frame held.
 */
package com.tapdaq.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.tapdaq.sdk.common.TMAdError;
import com.tapdaq.sdk.common.TMAdapter;
import com.tapdaq.sdk.listeners.TMAdListener;
import com.tapdaq.sdk.model.TMAdSize;

/**
 * Shows the banner that an adapter loads.
 */
public class TMBannerAdView extends FrameLayout {

    public TMBannerAdView(Context context) {
        super(context);
    }

    public void load(Activity activity, TMAdSize size, TMAdapter adapter, TMAdListener listener) {
        View banner = adapter.loadBanner(activity, size, listener);
        // A null view, which TMServiceAdapter returns after calling didFailToLoad, leaves the
        // current child in place.
        if (banner != null) {
            removeAllViews();
            addView(banner);
        }
    }

    /**
     * Loads from the first adapter that has a banner of that size.
     */
    public void load(Activity activity, TMAdSize size, TMAdListener listener) {
        for (TMAdapter adapter : Tapdaq.getInstance().getMediationService().getAllAdapters()) {
            if (adapter.isBannerAvailable(size)) {
                load(activity, size, adapter, listener);
                return;
            }
        }
        // Reached when no adapter has the size, which includes the case where the list is empty.
        listener.didFailToLoad(new TMAdError(TMAdError.NO_ADAPTER_AVAILABLE, "No adapter available for this banner size"));
    }

    public void destroy(Context context) {
        removeAllViews();
    }
}
