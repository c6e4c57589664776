/*
 * Watches networks with internet capability and starts CommerceOnConnectionService when one
 * becomes available after the device was left with no connection. onLost sets an offline flag only
 * if no other network is still active, and onAvailable clears it before starting the service, so a
 * switch from one network to another starts nothing.
 */
package com.obvizo.v2.core.commerce.services;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;

import com.obvizo.v2.core.common.utils.GBLog;

/**
 * Starts CommerceOnConnectionService when the device's network comes back after it was lost, so that the bag's
 * changes made offline reach the shop.
 */
public class CommerceConnectionWatcher extends ConnectivityManager.NetworkCallback {

	private static final String TAG = "CommerceConnectionWatcher";

	private final Context mContext;
	private final ConnectivityManager mConnectivityManager;
	/**
	 * Volatile so that a value set in one callback is seen by the next, whatever thread delivers
	 * them.
	 */
	private volatile boolean mOffline;

	private CommerceConnectionWatcher(Context context, ConnectivityManager connectivityManager) {
		mContext = context;
		mConnectivityManager = connectivityManager;
	}

	public static void register(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkRequest request = new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();
		// The application context is kept so that the long-lived callback holds no activity.
		connectivityManager.registerNetworkCallback(request, new CommerceConnectionWatcher(context.getApplicationContext(), connectivityManager));
	}

	@Override
	public void onLost(Network network) {
		NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			mOffline = true;
		}
	}

	@Override
	public void onAvailable(Network network) {
		if (mOffline) {
			mOffline = false;
			try {
				mContext.startService(new Intent(mContext, CommerceOnConnectionService.class));
			} catch (IllegalStateException e) {
				// the app is in the background, where it may not start a service
				GBLog.e(TAG, "The offline bag changes wait: " + e.getMessage(), e);
			}
		}
	}
}
