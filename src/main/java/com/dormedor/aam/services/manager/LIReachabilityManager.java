/*
 * Answers connectivity questions from the ConnectivityManager's active network, either for a given
 * context or for the application context kept by checkAvailability.
 */
package com.dormedor.aam.services.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network, and whether it is Wi-Fi.
 */
public class LIReachabilityManager {

	private static Context context;

	/**
	 * Keeps the application context for isNetworkAvailable() and answers for it.
	 */
	public static boolean checkAvailability(Context ctx) {
		// The application context is kept rather than ctx, so the static field does not hold on to
		// an activity.
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		return isNetworkAvailable(context);
	}

	public static boolean isNetworkAvailable() {
		// False until checkAvailability has been called once.
		return context != null && isNetworkAvailable(context);
	}

	public static boolean isNetworkAvailable(Context ctx) {
		NetworkInfo info = getActiveNetwork(ctx);
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnection(Context ctx) {
		NetworkInfo info = getActiveNetwork(ctx);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo getActiveNetwork(Context ctx) {
		if (ctx == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo gives null when no network is active, which the callers read as not
		// connected.
		return cm != null ? cm.getActiveNetworkInfo() : null;
	}
}
