/*
 * Wraps an IabHelper around one of two flows, chosen by the constructor used. With a single SKU
 * and an OnPurchaseListerner (state 1), it checks whether that item is already owned, and
 * onPurchaseClick buys it. With a SKU array and an OnPurchaseCheckListerner (state 2), it reports
 * which of three items are owned. Both constructors call init, which creates the helper and starts
 * its asynchronous setup. When setup succeeds, init queries the inventory with the listener for
 * that state. In state 1, owned or newly bought items are handed to consumePurchase, whose result
 * arrives in mConsumeFinishedListener.
 */
package com.android.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

public class MyPurchaseHelper {
	/**
	 * Passed to OnPurchaseListerner.onSuccess to tell the caller which step of state 1 just ended.
	 */
	public static final String MSG_PURCHASE_FINISH = "msg_purchase_finish";
	public static final String MSG_ALREADY_PURCHASED = "msg_already_purchased";
	public static final String MSG_INITIAL_INVENTORY_FINISH = "msg_intial_inventory_finish";
	// Debug tag, for logging
	private String TAG = "log_tag";
	// The helper object
	private IabHelper mHelper;
	// (arbitrary) request code for the purchase flow
	static final int RC_REQUEST = 10001;

	/**
	 * Set only by the single-SKU constructor; complain sends every error through it.
	 */
	private OnPurchaseListerner onPurchaseListerner;
	/**
	 * Set only by the SKU-array constructor; state 2 reports its results and errors here.
	 */
	private OnPurchaseCheckListerner onPurchaseCheckLister;
	private String currSku = "";
	private Activity mActivity;
	/**
	 * Replaced by the constructor argument in state 2; mCheckInventoryListener reads indexes 0 to
	 * 2.
	 */
	private String[] skuArray = new String[3];

	// Listener that's called when we finish querying the items and subscriptions we own
	private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");
			// Only the text before the first "(" is kept, so "abc (xyz)" becomes "abc". If that
			// fails, for example on a null message, the raw message is used instead.
			if (result.isFailure()) {
				// Is it a failure?
				try {
					complain("" + result.getMessage().split("[(]")[0].trim());
				} catch (Exception e) {
					complain("" + result.getMessage());
				}
				return;
			}

			Log.d(TAG, "Query inventory was successful.");

			// Finding a purchase for currSku means it is already owned. The caller is told, and
			// the item is then consumed so it can be bought again.
			Purchase currItem = inventory.getPurchase(currSku);
			if (currItem != null) {// already purchased
				Log.e("log_tag", "weatherUnderground: " + currItem.toString());
				onPurchaseListerner.onSuccess(MSG_ALREADY_PURCHASED);
				consumePurchase(currItem);
			} else
			// just finish
			{
				Log.d(TAG, "Initial inventory query finished; enabling main UI.");
				onPurchaseListerner.onSuccess(MSG_INITIAL_INVENTORY_FINISH);
			}
		}
	};
	// Listener that's called when we finish querying the items and subscriptions we own
	private IabHelper.QueryInventoryFinishedListener mCheckInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");
			if (result.isFailure()) {
				// Is it a failure?
				try {
					String msg = "" + result.getMessage().split("[(]")[0].trim();
					Log.e(TAG, msg);
					onPurchaseCheckLister.onFail(msg);
				} catch (Exception e) {
					String msg = "" + result.getMessage();
					Log.e(TAG, msg);
					onPurchaseCheckLister.onFail(msg);
				}
				return;
			}

			Log.d(TAG, "Query inventory was successful.");

			// Exactly three slots are checked, so skuArray must hold at least three entries.
			boolean[] isPurchased = new boolean[3];
			for (int i = 0; i < 3; i++) {
				isPurchased[i] = inventory.hasPurchase(skuArray[i]);
			}
			onPurchaseCheckLister.onSuccess(isPurchased);

		}
	};

	// Callback for when a purchase is finished
	private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

			if (result.isFailure()) {
				try {
					complain("" + result.getMessage().split("[(]")[0].trim());
				} catch (Exception e) {
					complain("" + result.getMessage());
				}
				return;
			} else {
				Log.d(TAG, "Purchase successful.");
				// A successful purchase of any other SKU is ignored and produces no callback.
				if (purchase.getSku().equals(currSku)) {
					Log.d(TAG, "in app purchased.");
					consumePurchase(purchase);

					// This is sent right after the asynchronous consume is started, not after it
					// finishes.
					onPurchaseListerner.onSuccess(MSG_PURCHASE_FINISH);
				}

			}
		}
	};
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

			// A successful consume only logs; a failure is trimmed the same way and reported
			// through complain.
			if (result.isSuccess()) {
				Log.d(TAG, "Consumption successful. Provisioning.");
			}
			else
			{
				try {
					complain("" + result.getMessage().split("[(]")[0].trim());
				} catch (Exception e) {
					complain("" + result.getMessage());
				}
			}
			Log.d(TAG, "End consumption flow.");
		}
	};

	public MyPurchaseHelper(Activity mActivity, String currSku, OnPurchaseListerner onPurchaseListerner) {
		this.currSku = currSku;
		this.mActivity = mActivity;
		this.onPurchaseListerner = onPurchaseListerner;
		init(1);
	}

	public MyPurchaseHelper(Activity mActivity, String[] skuArray, OnPurchaseCheckListerner onPurchaseCheckLister) {
		this.mActivity = mActivity;
		this.onPurchaseCheckLister = onPurchaseCheckLister;
		this.skuArray = skuArray;

		init(2);
	}

	/**
	 * state 1 is the single-SKU purchase flow and state 2 is the three-SKU check; it decides which
	 * listener gets setup failures and inventory results.
	 */
	private void init(final int state) {

		String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY".trim();

		Log.d(TAG, "Creating IAB helper.");
		mHelper = new IabHelper(mActivity, base64EncodedPublicKey);

		// enable debug logging (for a production application, you should set this to false).
		mHelper.enableDebugLogging(false);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		Log.d(TAG, "Starting setup...");
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "Setup finished.");
				Log.e("log_tag", "result: " + result);

				// On failure, state 1 reports through complain and state 2 through
				// onPurchaseCheckLister.onFail.
				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					if (state == 1)
						complain("Billing service unavailable on device");
					else if (state == 2) {
						onPurchaseCheckLister.onFail("Billing service unavailable on device");
					}
				} else {
					// The inventory query is started before the log line below, and its listener
					// runs later.
					if (state == 1)
						mHelper.queryInventoryAsync(mGotInventoryListener);
					else if (state == 2) {
						mHelper.queryInventoryAsync(mCheckInventoryListener);
					}

					Log.d(TAG, "Setup successful. Querying inventory.");
				}
			}
		});
	}

	public void onPurchaseClick() {

		// These fields of the helper are read directly, which blocks a second flow while one is
		// running and blocks any purchase before setup has finished.
		if (mHelper.mAsyncInProgress) {
			complain("Task already running!");
		} else if (!mHelper.mSetupDone) {
			complain("Purchase is not ready, Please try again!");
		} else {
			// An empty developer payload is sent with the purchase.
			String payload = "";

			// The purchase type is "inapp" and the request code is RC_REQUEST; the result reaches
			// mPurchaseFinishedListener.
			Log.d(TAG, "Launching purchase flow for infinite gas subscription.");
			// in app
			mHelper.launchPurchaseFlow(mActivity, currSku, "inapp", RC_REQUEST, mPurchaseFinishedListener, payload);
		}
	}

	/**
	 * Returns at once; the outcome is delivered later to mConsumeFinishedListener.
	 */
	public void consumePurchase(Purchase purchase) {
		mHelper.consumeAsync(purchase, mConsumeFinishedListener);
	}

	public static void toast(Context con, String str) {
		Toast.makeText(con, str, Toast.LENGTH_SHORT).show();

	}

	/**
	 * Always uses the state 1 listener, whichever constructor was used.
	 */
	protected void complain(String message) {
		onPurchaseListerner.onFail(message);
	}

	/**
	 * The hosting activity passes its activity results here; the helper's boolean is returned
	 * unchanged.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return mHelper.handleActivityResult(requestCode, resultCode, data);

	}

	public interface OnPurchaseListerner {
		public void onSuccess(String msg);

		public void onFail(String error);
	}

	/**
	 * onSuccess gets one flag per index of skuArray, true when that SKU is owned.
	 */
	public interface OnPurchaseCheckListerner {
		public void onSuccess(boolean[] isPurchased);

		public void onFail(String error);
	}
}
