/*
 * Tells whether the device has a connected active network, asking the system ConnectivityManager
 * on each call.
 */
package com.dradario.sms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionDetector {
	Context _context;

	public ConnectionDetector(Context context) {
		this._context = context;
	}

	/**
	 * True when the active network is connected.
	 */
	public boolean isConnectingToInternet() {
		ConnectivityManager cm = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network, info is null, which counts as offline.
		return info != null && info.isConnected();
	}
}
