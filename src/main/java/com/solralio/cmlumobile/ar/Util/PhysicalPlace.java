package com.solralio.cmlumobile.ar.Util;

import android.location.Location;

import com.solralio.cmlumobile.ar.render.MixVector;

/**
 * A geographic position with altitude, in degrees and metres.
 */
public class PhysicalPlace {

	private double latitude;
	private double longitude;
	private double altitude;

	public PhysicalPlace(double latitude, double longitude, double altitude) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.altitude = altitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getAltitude() {
		return altitude;
	}

	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}

	/**
	 * Writes the offset of gp from org in metres: x to the east, y up, z to the south (north is
	 * negative z).
	 */
	public static void convLocToVec(Location org, PhysicalPlace gp, MixVector v) {
		float[] z = new float[1];
		float[] x = new float[1];
		// distanceBetween gives only non-negative metres. z is measured along the origin's
		// meridian and x along its parallel, and the signs are added below.
		Location.distanceBetween(org.getLatitude(), org.getLongitude(), gp.getLatitude(), org.getLongitude(), z);
		Location.distanceBetween(org.getLatitude(), org.getLongitude(), org.getLatitude(), gp.getLongitude(), x);
		double y = gp.getAltitude() - org.getAltitude();
		// A point north of the origin gets negative z.
		if (org.getLatitude() < gp.getLatitude()) {
			z[0] = -z[0];
		}
		// A point west of the origin gets negative x.
		if (org.getLongitude() > gp.getLongitude()) {
			x[0] = -x[0];
		}
		v.set(x[0], (float) y, z[0]);
	}
}
