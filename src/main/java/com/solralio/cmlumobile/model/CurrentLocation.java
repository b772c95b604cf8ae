package com.solralio.cmlumobile.model;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * The device's last known position from the GPS or network provider, read without waiting for a
 * new fix each time it is asked for. Latitude and longitude are 0.0 when there is no fix.
 */
public class CurrentLocation {

	private Context context;
	private LocationManager locationManager;
	/**
	 * Both stay at 0.0 until a fix is read.
	 */
	private double lat = 0.0;
	private double lng = 0.0;

	public CurrentLocation(Context context) {
		this.context = context;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * The newer of the two providers' last fixes is kept.
	 */
	private void getLocation() {
		// Both providers are checked each time, and the fix with the larger getTime wins whichever
		// provider gave it.
		Location best = null;
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			try {
				if (locationManager.isProviderEnabled(provider)) {
					Location location = locationManager.getLastKnownLocation(provider);
					if (location != null && (best == null || location.getTime() > best.getTime())) {
						best = location;
					}
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
		// With no fix from either provider, lat and lng keep what they held before. After one fix,
		// a later miss still returns that older fix.
		if (best != null) {
			lat = best.getLatitude();
			lng = best.getLongitude();
		}
	}

	/**
	 * Each getter reads the providers again. getLat followed by getLng can return coordinates from
	 * two different fixes.
	 */
	public double getLat() {
		getLocation();
		return lat;
	}

	public double getLng() {
		getLocation();
		return lng;
	}

	/**
	 * Only tells whether a provider is switched on. getLat can still return 0.0 when neither
	 * provider has a fix yet.
	 */
	public boolean canGetLocation() {
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * Asks the user to turn location on, and opens the location settings when accepted.
	 */
	public void showSettingAlert() {
		// The dialog needs a context with a window, such as an Activity.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle("Location settings");
		alertDialog.setMessage("Location is not enabled. Do you want to go to the settings menu?");
		alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}
		});
		alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}

}
