package com.solralio.cmlumobile.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network before a web-service call is made.
 */
public class ConnectInternet {

	private Context context;

	public ConnectInternet(Context context) {
		this.context = context;
	}

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when no network is active, for example with every radio off.
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// Only tells that a network is connected. It says nothing about whether the web service
		// answers.
		return netInfo != null && netInfo.isConnected();
	}

}
