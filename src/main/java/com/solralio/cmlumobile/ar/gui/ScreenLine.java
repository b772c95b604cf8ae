package com.solralio.cmlumobile.ar.gui;

/**
 * A point on the screen, relative to an origin.
 */
public class ScreenLine {

	public float x;
	public float y;

	/**
	 * Rotates the point about the origin by the angle, in radians.
	 */
	public void rotate(float t) {
		// Counterclockwise in y-up axes, which looks clockwise on a y-down screen. Example:
		// rotating (1, 0) by pi/2 gives (0, 1).
		float cos = (float) Math.cos(t);
		float sin = (float) Math.sin(t);
		float xp = cos * x - sin * y;
		float yp = sin * x + cos * y;
		x = xp;
		y = yp;
	}
}
