package com.solralio.cmlumobile.ar.location;

import android.location.Location;

/**
 * Finds the device's position for the AR view.
 */
public interface LocationFinder {

	/** Starts listening for position updates. */
	void switchOn();

	/** Takes the best position known now as the current one. */
	void findLocation();

	/** The current position, or null when none is known yet. */
	Location getCurrentLocation();

	/** Remembers the position at which the places were last loaded. */
	void setLocationAtLastDownload(Location location);
}
