/*
 * Forwards a tag and message to Android's info-level log.
 */
package com.solralio.cmlumobile.model;

import android.util.Log;

public class LogMessage {

	public LogMessage() {
		super();
	}

	public void showLog(String tag, String message) {
		Log.i(tag, message);
	}

}
