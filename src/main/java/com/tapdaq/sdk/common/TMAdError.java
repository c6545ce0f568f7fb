/*
 * An error code and message passed to listener failures. The codes mark no adapter for a placement
 * or size, a show from an activity not in front, and a network missing from the app.
 */
package com.tapdaq.sdk.common;

public class TMAdError {
    public static final int NO_ADAPTER_AVAILABLE = 100;
    public static final int ACTIVITY_NOT_IN_FRONT = 101;
    public static final int ADAPTER_NOT_INSTALLED = 102;

    private int mErrorCode;
    private String mErrorMessage;

    public TMAdError(int code, String message) {
        mErrorCode = code;
        mErrorMessage = message;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
