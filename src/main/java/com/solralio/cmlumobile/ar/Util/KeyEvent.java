/*
 * A UI event that carries a key code and is typed as KEY.
 */
package com.solralio.cmlumobile.ar.Util;

public class KeyEvent extends UIEvent{
	public int keyCode;
	
	public KeyEvent(int keyCode){
		type = KEY;
		this.keyCode = keyCode;
	}
	
	public String toString(){
		return "("+keyCode+")";
	}
}
