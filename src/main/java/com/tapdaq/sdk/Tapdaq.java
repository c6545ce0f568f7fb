/*
 * Keeps one process-wide instance, and methods named after lifecycle steps maintain its state.
 * onCreate builds the mediation service and config once per application, onResume records the
 * front activity, and onPaused or onDestroy clear it. onCreate must run before any load, show or
 * native lookup, since all of them walk the mediation service it creates. Loads and shows take the
 * first adapter, in the service's order, that lists the placement and can display the format, then
 * dispatch on the format's int code. Shows also require the calling activity to be the recorded
 * front one.
 */
package com.tapdaq.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tapdaq.sdk.adnetworks.TMMediationService;
import com.tapdaq.sdk.analytics.TMFrequencyTracker;
import com.tapdaq.sdk.common.TMAdError;
import com.tapdaq.sdk.common.TMAdapter;
import com.tapdaq.sdk.helpers.TLog;
import com.tapdaq.sdk.listeners.TMAdListener;

import java.util.Arrays;

/**
 * The SDK's entry point. The lifecycle activities report each step here; loads and shows go to the
 * first adapter that lists the placement and can display the format.
 */
public class Tapdaq {
    /**
     * Format codes used only inside load, show and canDisplay; NATIVE falls to canDisplay's
     * default branch.
     */
    private static final int INTERSTITIAL = 1;
    private static final int VIDEO = 2;
    private static final int REWARDED = 3;
    private static final int NATIVE = 4;
    /**
     * Delay before the single automatic retry of a load that found no adapter.
     */
    private static final long RETRY_DELAY_MS = 2000;

    /**
     * Created lazily by getInstance and never cleared, so it lasts as long as the class stays
     * loaded.
     */
    private static Tapdaq sInstance;

    private Application mApplication;
    private TMMediationService mMediationService;
    private TapdaqConfig mConfig;
    // The activity in front, the only one that may show an ad.
    private Activity mActivity;

    public static Tapdaq getInstance() {
        if (sInstance == null) {
            sInstance = new Tapdaq();
        }
        return sInstance;
    }

    public TMMediationService getMediationService() {
        return mMediationService;
    }

    public TapdaqConfig config(Context context) {
        return mConfig;
    }

    /**
     * The first activity that an application creates sets the SDK up for it.
     */
    public void onCreate(Activity activity) {
        // Later activities of the same application find it equal and skip this, so adapters are
        // loaded once; a different Application object rebuilds the service and the config.
        if (mApplication != activity.getApplication()) {
            mApplication = activity.getApplication();
            mMediationService = new TMMediationService();
            mConfig = new TapdaqConfig();
            TLog.debug("Set up with " + mMediationService.getAllAdapters().size() + " adapters");
        }
    }

    public void onStart(Activity activity) {
        TLog.debug("onStart " + activity.getClass().getSimpleName());
    }

    public void onResume(Activity activity) {
        // Each resumed activity takes over, so the one resumed last is the only one show accepts.
        mActivity = activity;
    }

    public void onPaused(Activity activity) {
        leave(activity);
    }

    public void onStop(Activity activity) {
        TLog.debug("onStop " + activity.getClass().getSimpleName());
    }

    public void onDestroy(Activity activity) {
        leave(activity);
    }

    private void leave(Activity activity) {
        // An activity paused or destroyed after another has resumed must not clear the newer one,
        // hence the identity check.
        if (mActivity == activity) {
            mActivity = null;
        }
    }

    public void loadInterstitial(Activity activity, String placement, TMAdListener listener) {
        // Starts as a first try, so a listener with auto-retry on gets one more attempt.
        load(activity, INTERSTITIAL, null, placement, listener, true);
    }

    public void showInterstitial(Activity activity, String placement, TMAdListener listener) {
        show(activity, INTERSTITIAL, placement, listener);
    }

    public void loadVideo(Activity activity, String placement, TMAdListener listener) {
        load(activity, VIDEO, null, placement, listener, true);
    }

    public void showVideo(Activity activity, String placement, TMAdListener listener) {
        show(activity, VIDEO, placement, listener);
    }

    public void loadRewardedVideo(Activity activity, String placement, TMAdListener listener) {
        load(activity, REWARDED, null, placement, listener, true);
    }

    public void showRewardedVideo(Activity activity, String placement, TMAdListener listener) {
        show(activity, REWARDED, placement, listener);
    }

    public void loadNativeAdvert(Activity activity, CreativeType type, String placement, TMAdListener listener) {
        load(activity, NATIVE, type, placement, listener, true);
    }

    public boolean isNativeAdvertReady(Context context, CreativeType type, String placement) {
        // Ready means some adapter holds an ad right now; unlike getNativeAdvert, this counts
        // nothing.
        return findNativeAdvert(type, placement) != null;
    }

    /**
     * The loaded ad, counted as handed out for display, or null.
     */
    public TMNativeAd getNativeAdvert(Activity activity, CreativeType type, String placement, TMAdListener listener) {
        TMNativeAd ad = findNativeAdvert(type, placement);
        if (ad != null) {
            // Each non-null return adds one to the creative's stored count, so fetching the same
            // ad twice counts it twice.
            new TMFrequencyTracker(activity).increaseFrequencyCount(ad);
        }
        return ad;
    }

    private TMNativeAd findNativeAdvert(CreativeType type, String placement) {
        // Unlike getAdapter, this skips the placement-list and canDisplay checks; each adapter
        // answers by type and placement alone.
        for (TMAdapter adapter : mMediationService.getAllAdapters()) {
            TMNativeAd ad = adapter.getNativeAdvert(type, placement);
            if (ad != null) {
                return ad;
            }
        }
        return null;
    }

    private TMAdapter getAdapter(Context context, int format, String placement) {
        for (TMAdapter adapter : mMediationService.getAllAdapters()) {
            // An adapter listing only "default" is skipped for placement "menu" even if it can
            // display the format; an adapter that lists no placements is never picked.
            if (Arrays.asList(adapter.getPlacements()).contains(placement) && canDisplay(adapter, context, format)) {
                return adapter;
            }
        }
        return null;
    }

    /** Any adapter takes a native ad. */
    private static boolean canDisplay(TMAdapter adapter, Context context, int format) {
        switch (format) {
            case INTERSTITIAL:
                return adapter.canDisplayInterstitial(context);
            case VIDEO:
                return adapter.canDisplayVideo(context);
            case REWARDED:
                return adapter.canDisplayRewardedVideo(context);
            // NATIVE lands here, so a native load needs only the placement match.
            default:
                return true;
        }
    }

    private static TMAdError noAdapter(String placement) {
        return new TMAdError(TMAdError.NO_ADAPTER_AVAILABLE, "No adapter available for placement: " + placement);
    }

    /**
     * With no adapter for it, a listener with auto-retry on has the load tried once more after a
     * short delay before didFailToLoad; with it off, didFailToLoad comes at once.
     */
    private void load(final Activity activity, final int format, final CreativeType type, final String placement,
                      final TMAdListener listener, boolean firstTry) {
        TMAdapter adapter = getAdapter(activity, format, placement);
        if (adapter == null) {
            // firstTry is false in the posted call, so each public load retries at most once. With
            // no adapter at t=0, the second attempt runs about 2000 ms later on the main looper
            // and reports didFailToLoad if there is still none.
            if (firstTry && listener.isAutoRetry()) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        load(activity, format, type, placement, listener, false);
                    }
                }, RETRY_DELAY_MS);
            } else {
                listener.didFailToLoad(noAdapter(placement));
            }
        } else if (format == INTERSTITIAL) {
            adapter.loadInterstitial(activity, placement, listener);
        } else if (format == VIDEO) {
            adapter.loadVideo(activity, placement, listener);
        } else if (format == REWARDED) {
            adapter.loadRewardedVideo(activity, placement, listener);
        } else {
            // Any format other than the three above is NATIVE, and loadNativeAdvert is the only
            // caller that passes a type.
            adapter.loadNativeAdvert(activity, type, placement, listener);
        }
    }

    private void show(Activity activity, int format, String placement, TMAdListener listener) {
        // The activity is compared with the one onResume recorded, so before any resume, or once
        // the front activity has paused, every show fails here.
        if (activity != mActivity) {
            listener.didFail(new TMAdError(TMAdError.ACTIVITY_NOT_IN_FRONT, "The activity is not in front"));
            return;
        }
        TMAdapter adapter = getAdapter(activity, format, placement);
        if (adapter == null) {
            listener.didFail(noAdapter(placement));
        } else if (format == INTERSTITIAL) {
            adapter.showInterstitial(activity, placement, listener);
        } else if (format == VIDEO) {
            adapter.showVideo(activity, placement, listener);
        } else {
            // Only showInterstitial, showVideo and showRewardedVideo call show, so this last
            // branch is rewarded video.
            adapter.showRewardedVideo(activity, placement, listener);
        }
    }
}
