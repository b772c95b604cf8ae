/*
 * Contract for handling an event on a marker and returning a boolean result.
 */
package com.solralio.cmlumobile.ar.Util;

import com.solralio.cmlumobile.ar.location.marker.Marker;

public interface MixStateInterface {
	boolean handleEvent(Marker marker);
}
