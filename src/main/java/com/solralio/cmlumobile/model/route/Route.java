package com.solralio.cmlumobile.model.route;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * A route returned by the directions service: the points of its path, in order.
 */
public class Route {

	private final List<LatLng> points = new ArrayList<>();

	/**
	 * Returns the live list, so changes made by callers change the route.
	 */
	public List<LatLng> getPoints() {
		return points;
	}

	/**
	 * Appends after the existing points, keeping their order. A null list throws.
	 */
	public void addPoints(List<LatLng> points) {
		this.points.addAll(points);
	}

}
