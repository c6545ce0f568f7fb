/*
 * Static checks of the device's network state through ConnectivityManager.
 */
package com.custom.share;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Internet_Check {

	/**
	 * Returns true only if there is an active network that is both available and connected.
	 */
	public static boolean checkInternetConnection(Context mCtx) {
		ConnectivityManager conMgr;

		conMgr = (ConnectivityManager) mCtx.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected()) {
			return true;
		} else
			return false;

	}

	/**
	 * Looks only at the Wi-Fi network; a missing Wi-Fi entry counts as not connected.
	 */
	public static boolean checkWiFi(Context mContext) {
		ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (mWifi != null && mWifi.isConnected()) {
			return true;
		}

		return false;
	}
}
