package com.solralio.cmlumobile.ar.render;

/**
 * A pinhole camera at lco that looks down its -z axis, with the screen's y axis up. transform
 * turns world vectors (x east, y up, z south) into camera space.
 */
public class Camera {

	/** Horizontal field of view, in radians. */
	public static final float DEFAULT_VIEW_ANGLE = (float) Math.toRadians(45);

	public int width;
	public int height;
	/**
	 * Starts as the identity, so a camera with no rotation set maps world vectors unchanged.
	 */
	public Matrix transform = new Matrix();
	public MixVector lco = new MixVector();
	/**
	 * Kept together with dist. Change both only through setViewAngle so they stay consistent.
	 */
	private float viewAngle;
	private float dist;

	public Camera(int width, int height) {
		this.width = width;
		this.height = height;
		setViewAngle(DEFAULT_VIEW_ANGLE);
	}

	/**
	 * The focal distance follows from the angle: half the width over the tangent of half the angle.
	 */
	public void setViewAngle(float viewAngle) {
		this.viewAngle = viewAngle;
		// width / 2 is integer division. Example: width 480 at 45 degrees gives 240 / tan(22.5°) ≈
		// 240 / 0.4142 ≈ 579.4 pixels.
		this.dist = (this.width / 2) / (float) Math.tan(viewAngle / 2);
	}

	/**
	 * Projects a camera-space point to screen pixels, centred on the screen and shifted by addX and
	 * addY; prj.z keeps the depth (negative in front of the camera).
	 */
	public void projectPoint(MixVector org, MixVector prj, float addX, float addY) {
		// Example: dist 579.4, width 480, org (1, 0, -2) and addX 0 give prj.x = 289.7 + 240 =
		// 529.7. An org.z of 0 divides by zero and gives infinite or NaN pixels.
		prj.x = dist * org.x / -org.z + width / 2f + addX;
		// Negated because pixel rows grow downward while camera y points up.
		prj.y = -dist * org.y / -org.z + height / 2f + addY;
		prj.z = org.z;
	}
}
