package com.tapdaq.sdk.listeners;

import com.tapdaq.sdk.common.TMAdError;

/**
 * Callbacks of an ad's load and display; each does nothing until overridden. With auto-retry on,
 * a mediated load that no adapter can take is tried once more before didFailToLoad.
 */
public class TMAdListener {
    /**
     * On by default, so a load retries once unless setAutoRetry(false) is called before it.
     */
    private boolean mAutoRetry = true;

    public void setAutoRetry(boolean autoRetry) {
        mAutoRetry = autoRetry;
    }

    public boolean isAutoRetry() {
        return mAutoRetry;
    }

    public void onUserDeclined() {
    }

    public void didLoad() {
    }

    public void willDisplay() {
    }

    public void didDisplay() {
    }

    /**
     * Tapdaq reports load failures here, and show failures, including the front-activity check,
     * through didFail.
     */
    public void didFailToLoad(TMAdError error) {
    }

    public void didClose() {
    }

    public void didFail(TMAdError error) {
    }

    public void didClick() {
    }

    public void didVerify(String location, String reward, Double value) {
    }

    public void didReachLimit() {
    }

    public void onRejected() {
    }

    public void didComplete() {
    }

    public void didEngagement() {
    }
}
