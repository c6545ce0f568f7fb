// Stand-in: part of the billing stand-in (see IabHelper); the store's result of a billing call.
package com.android.purchase;

public class IabResult {
    private int mResponse;
    private String mMessage;

    /**
     * Keeps message as given; the real class appends the response.
     */
    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public String getMessage() {
        return mMessage;
    }

    public String toString() {
        return "IabResult: " + mMessage;
    }
}
