package com.solralio.cmlumobile.model.route;

import com.google.android.gms.maps.model.PolylineOptions;

/**
 * Told when a route request starts, fails, or returns the route's path.
 */
public interface RoutingListener {

	void onRoutingFailure();

	void onRoutingStart();

	/**
	 * polyOptions already holds every point of route. The same object reaches every listener.
	 */
	void onRoutingSuccess(PolylineOptions polyOptions, Route route);

}
