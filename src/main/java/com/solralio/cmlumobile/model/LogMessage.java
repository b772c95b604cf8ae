package com.solralio.cmlumobile.model;

import android.util.Log;

public class LogMessage {

	public LogMessage() {
		super();
	}

	/**
	 * Logs at info level under the given tag.
	 */
	public void showLog(String strApp, String strMs) {
		Log.i(strApp, strMs);
	}

}
