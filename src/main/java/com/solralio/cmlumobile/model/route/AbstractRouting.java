package com.solralio.cmlumobile.model.route;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Background route request between points of type T. The listeners hear onRoutingStart before the
 * request, then onRoutingSuccess with the path, or onRoutingFailure when no route came back.
 */
public abstract class AbstractRouting<T> extends AsyncTask<T, Void, Route> {

	/** Travel modes, by the value the directions service takes. */
	public enum TravelMode {
		/**
		 * Each value is the literal Routing puts into the mode parameter.
		 */
		BIKING("bicycling"), DRIVING("driving"), WALKING("walking"), TRANSIT("transit");

		protected final String sValue;

		TravelMode(String sValue) {
			this.sValue = sValue;
		}

		protected String getValue() {
			return sValue;
		}
	}

	/**
	 * Not synchronized. Register on the UI thread before execute, or the listener misses
	 * onRoutingStart.
	 */
	protected final List<RoutingListener> listeners = new ArrayList<>();

	public void registerListener(RoutingListener listener) {
		listeners.add(listener);
	}

	@Override
	protected void onPreExecute() {
		for (RoutingListener listener : listeners) {
			listener.onRoutingStart();
		}
	}

	@Override
	protected void onPostExecute(Route route) {
		// A null route, from any failure in doInBackground, becomes onRoutingFailure.
		if (route == null) {
			for (RoutingListener listener : listeners) {
				listener.onRoutingFailure();
			}
			return;
		}
		// One PolylineOptions goes to every listener, so a change made by one listener is seen by
		// the next.
		PolylineOptions options = new PolylineOptions();
		// An empty point list still counts as success, with an empty polyline.
		options.addAll(route.getPoints());
		for (RoutingListener listener : listeners) {
			listener.onRoutingSuccess(options, route);
		}
	}

}
