/*
 * Supplies the AR view's position from the platform LocationManager, using the GPS and network
 * providers in that order. switchOn subscribes this object to updates, and findLocation seeds the
 * current position from the newest last-known one. Every later update overwrites that position and
 * is forwarded to the listener. The current position is shared state written by both paths and
 * read through getCurrentLocation.
 */
package com.solralio.cmlumobile.ar.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

/**
 * A LocationFinder over the GPS and network providers. Each new fix becomes the current location
 * and is passed to the listener.
 */
public class LocationMgrImpl implements LocationFinder, LocationListener {

	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

	private final LocationManager locationManager;
	private final OnLocationUpdatedListener listener;
	private Location curLoc;
	private Location locationAtLastDownload;

	public LocationMgrImpl(Context context, OnLocationUpdatedListener listener) {
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.listener = listener;
	}

	@Override
	public void switchOn() {
		for (String provider : PROVIDERS) {
			try {
				if (locationManager.isProviderEnabled(provider)) {
					// Updates arrive at most every 5000 ms or every 10 m of movement and are
					// delivered on the main thread. A provider that is disabled at this moment is
					// skipped and is not registered later.
					locationManager.requestLocationUpdates(provider, 5000, 10, this, Looper.getMainLooper());
				}
			} catch (SecurityException e) {
				// A missing permission is logged, and the loop goes on to the next provider.
				Log.e("LocationMgrImpl", "No location permission", e);
			}
		}
	}

	@Override
	public void findLocation() {
		for (String provider : PROVIDERS) {
			try {
				Location last = locationManager.getLastKnownLocation(provider);
				// Keeps whichever location is newest by its time stamp, so an older last-known one
				// never replaces a newer current one; on equal times the earlier choice stays.
				if (last != null && (curLoc == null || last.getTime() > curLoc.getTime())) {
					curLoc = last;
				}
			} catch (SecurityException e) {
				Log.e("LocationMgrImpl", "No location permission", e);
			}
		}
	}

	@Override
	public Location getCurrentLocation() {
		return curLoc;
	}

	@Override
	public void setLocationAtLastDownload(Location location) {
		locationAtLastDownload = location;
	}

	@Override
	public void onLocationChanged(Location location) {
		// Any incoming location replaces the current one, whatever its provider or accuracy.
		curLoc = location;
		listener.onLocationUpdated(location);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	public interface OnLocationUpdatedListener {
		void onLocationUpdated(Location location);
	}
}
