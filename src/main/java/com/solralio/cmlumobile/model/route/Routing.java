/*
 * Fetches a route from the directions web service on the AsyncTask's background thread and turns
 * it into a Route whose points come from the first route's overview polyline. doInBackground
 * builds the query URL, downloads the JSON body, checks its status and decodes the polyline.
 * Returning null on any problem lets AbstractRouting report a failure to its listeners.
 */
package com.solralio.cmlumobile.model.route;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks the Google directions service for a route through the given points (the first is the
 * origin, the last the destination, any others are waypoints) and decodes its polyline.
 */
public class Routing extends AbstractRouting<LatLng> {

	private static final String DIRECTIONS_URL = "http://maps.googleapis.com/maps/api/directions/json";

	private final TravelMode travelMode;

	public Routing(TravelMode travelMode) {
		this.travelMode = travelMode;
	}

	@Override
	protected Route doInBackground(LatLng... points) {
		try {
			JSONObject json = new JSONObject(download(constructURL(points)));
			// Any status other than OK gives null, and so does a missing one, which optString
			// reads as empty; onPostExecute turns null into onRoutingFailure.
			if (!"OK".equals(json.optString("status"))) {
				return null;
			}
			Route route = new Route();
			// Only the first route's overview polyline is used, and any later routes in the array
			// are ignored.
			route.addPoints(decodePolyLine(json.getJSONArray("routes").getJSONObject(0)
					.getJSONObject("overview_polyline").getString("points")));
			return route;
		} catch (Exception e) {
			Log.e("Routing", "No route", e);
			return null;
		}
	}

	private String constructURL(LatLng... points) {
		StringBuilder url = new StringBuilder(DIRECTIONS_URL)
				.append("?origin=").append(points[0].latitude).append(',').append(points[0].longitude)
				.append("&destination=").append(points[points.length - 1].latitude).append(',').append(points[points.length - 1].longitude)
				.append("&mode=").append(travelMode.getValue());
		// With three or more points, the middle ones become waypoints joined by %7C, the encoded
		// vertical bar; four points give waypoints=p1%7Cp2. With a single point the origin and
		// destination are the same.
		if (points.length > 2) {
			url.append("&waypoints=");
			for (int i = 1; i < points.length - 1; i++) {
				url.append(i > 1 ? "%7C" : "").append(points[i].latitude).append(',').append(points[i].longitude);
			}
		}
		return url.append("&sensor=true").toString();
	}

	private static String download(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1; ) {
				body.write(buffer, 0, n);
			}
			return body.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Decodes an encoded polyline: each value is a zigzag-encoded delta in 1e-5 degrees, written
	 * in 5-bit chunks offset by 63.
	 */
	static List<LatLng> decodePolyLine(String encoded) {
		List<LatLng> points = new ArrayList<>();
		int index = 0;
		int lat = 0;
		int lng = 0;
		while (index < encoded.length()) {
			int[] value = new int[2];
			for (int k = 0; k < 2; k++) {
				int shift = 0;
				int result = 0;
				int b;
				do {
					b = encoded.charAt(index++) - 63;
					result |= (b & 0x1f) << shift;
					shift += 5;
				} while (b >= 0x20);
				// Zigzag step: an even result is a positive half and an odd one a negative value.
				// The input "A@" gives b=2 and then b=1, so the values are 1 and -1 and the point
				// is (0.00001, -0.00001).
				value[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
			}
			lat += value[0];
			lng += value[1];
			points.add(new LatLng(lat / 1E5, lng / 1E5));
		}
		return points;
	}

}
