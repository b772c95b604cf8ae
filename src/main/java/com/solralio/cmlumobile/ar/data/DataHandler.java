package com.solralio.cmlumobile.ar.data;

import android.location.Location;

import com.solralio.cmlumobile.ar.location.marker.Marker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the AR view's markers, nearest first.
 */
public class DataHandler {

	private final List<Marker> markerList = new ArrayList<Marker>();

	/**
	 * Adds the markers that are not held yet (markers with the same ID are equal).
	 */
	public void addMarkers(List<Marker> markers) {
		for (Marker marker : markers) {
			// contains uses Marker.equals, which for LocalMarker compares IDs. Each check scans
			// the whole list.
			if (!markerList.contains(marker)) {
				markerList.add(marker);
			}
		}
	}

	/**
	 * Sets each marker's distance in metres from the location, updates its position and re-sorts.
	 */
	public void onLocationChanged(Location location) {
		for (Marker marker : markerList) {
			float[] dist = new float[1];
			Location.distanceBetween(marker.getLatitude(), marker.getLongitude(), location.getLatitude(), location.getLongitude(), dist);
			// Distances are in metres.
			marker.setDistance(dist[0]);
			// update recomputes the marker's position relative to the same fix.
			marker.update(location);
		}
		// Sorting after the loop orders by the new distances through compareTo, nearest first.
		Collections.sort(markerList);
	}

	/**
	 * Activates the nearest markers of each kind, up to that kind's getMaxObjects().
	 */
	public void updateActivationStatus() {
		// Counts are kept per concrete class. Because the list is sorted nearest first, the first
		// getMaxObjects markers of each class become active and the rest inactive.
		Map<Class<?>, Integer> counts = new HashMap<Class<?>, Integer>();
		for (Marker marker : markerList) {
			Integer count = counts.get(marker.getClass());
			count = count == null ? 0 : count;
			marker.setActive(count < marker.getMaxObjects());
			counts.put(marker.getClass(), count + 1);
		}
	}

	public int getMarkerCount() {
		return markerList.size();
	}

	/**
	 * The index follows the current distance order.
	 */
	public Marker getMarker(int index) {
		return markerList.get(index);
	}
}
