/*
 * Answers whether the device has a connected active network, asking the system connectivity
 * service through the context given at construction.
 */
package com.ixlavo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionDectator {

	private Context _context;

	public ConnectionDectator(Context context) {
		this._context = context;
	}

	public boolean isConnectingToInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) _context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			// A null network means none is active, which counts as offline.
			return info != null && info.isConnected();
		}
		return false;
	}
}
