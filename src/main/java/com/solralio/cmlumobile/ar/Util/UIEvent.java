/*
 * Base event holding a type code; KeyEvent, for one, sets it to KEY.
 */
package com.solralio.cmlumobile.ar.Util;

public class UIEvent {
	public int type;
	
	public static final int CLICK=0;
	public static final int KEY=1;
}
