package com.solralio.cmlumobile.ar.Util;

/**
 * A UI event of type CLICK at a screen position.
 */
public class ClickEvent extends UIEvent {
	public float x, y;

	public ClickEvent(float x, float y) {
		// type is the field inherited from UIEvent. x and y are kept as passed.
		type = CLICK;
		this.x = x;
		this.y = y;
	}

	public String toString() {
		return "(" + x + "," + y + ")";
	}
}
