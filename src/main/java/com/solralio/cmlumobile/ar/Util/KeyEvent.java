package com.solralio.cmlumobile.ar.Util;

/**
 * A UI event of type KEY that carries the raw key code.
 */
public class KeyEvent extends UIEvent{
	public int keyCode;
	
	public KeyEvent(int k){
		type = KEY;
		keyCode = k;
	}
	
	/**
	 * The output shows only the key code in parentheses, for example "(4)".
	 */
	public String toString(){
		return "("+keyCode+")";
	}
}
