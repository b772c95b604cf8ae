package com.solralio.cmlumobile.ar.location;

import android.content.Context;

/**
 * Makes the LocationFinder the AR view uses.
 */
public class LocationFinderFactory {

	/**
	 * Always returns a LocationMgrImpl, which passes every new fix to the listener.
	 */
	public static LocationFinder makeLocationFinder(Context context, LocationMgrImpl.OnLocationUpdatedListener listener) {
		return new LocationMgrImpl(context, listener);
	}
}
