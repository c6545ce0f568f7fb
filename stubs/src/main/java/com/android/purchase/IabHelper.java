// Stand-in for the store's billing helper and billing service, which can't run here. Its store is
// the app's own preferences; it answers unpaid: a purchase fails unless a test's own call to
// setPaid(true) says it was paid. Results arrive on the main thread, as the real service's do.
package com.android.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    private static final String STORE = "billing_stand_in_store";
    private static final String OWNED = "owned";

    private static boolean sPaid = false;

    boolean mSetupDone = false;
    boolean mAsyncInProgress = false;
    private boolean mDebugLog = false;
    private SharedPreferences mStore;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private int mRequestCode = -1;
    private String mPurchaseSku;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    /**
     * Ignores the key; the real helper keeps it to verify purchase signatures.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        mStore = ctx.getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    /** For tests only: whether the store's next purchases are paid. */
    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    private void logDebug(String msg) {
        if (mDebugLog) {
            Log.d("IabHelper", msg);
        }
    }

    private Set<String> owned() {
        return new HashSet<>(mStore.getStringSet(OWNED, new HashSet<String>()));
    }

    private void setOwned(Set<String> owned) {
        mStore.edit().putStringSet(OWNED, owned).apply();
    }

    /**
     * Always succeeds without binding a service, unlike the real helper, which can fail setup.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        mHandler.post(new Runnable() {
            public void run() {
                mSetupDone = true;
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        mAsyncInProgress = true;
        mHandler.post(new Runnable() {
            public void run() {
                mAsyncInProgress = false;
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
                        new Inventory(owned()));
            }
        });
    }

    /** Opens nothing: the result comes through handleActivityResult. */
    public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        logDebug("Purchase flow for " + sku);
        mRequestCode = requestCode;
        mPurchaseSku = sku;
        mPurchaseListener = listener;
    }

    /**
     * Ignores resultCode and data; the real helper reads the response from data.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode) {
            return false;
        }
        mRequestCode = -1;
        if (!sPaid) {
            mPurchaseListener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED,
                    "Purchase not paid (response: " + BILLING_RESPONSE_RESULT_USER_CANCELED + ")"), null);
            return true;
        }
        Set<String> owned = owned();
        owned.add(mPurchaseSku);
        setOwned(owned);
        mPurchaseListener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(mPurchaseSku));
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        Set<String> owned = owned();
        final IabResult result = owned.remove(purchase.getSku())
                ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
                : new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned (response: " + BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED + ")");
        setOwned(owned);
        mHandler.post(new Runnable() {
            public void run() {
                listener.onConsumeFinished(purchase, result);
            }
        });
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }
}
