package com.solralio.cmlumobile.model;

import android.app.Application;

/**
 * The application object; screens report the screen they show through trackScreenView.
 */
public class Model_CMUL_App extends Application {

	private static Model_CMUL_App mInstance;
	private LogMessage logMessage = new LogMessage();

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this line has run.
		mInstance = this;
	}

	public static synchronized Model_CMUL_App getInstance() {
		return mInstance;
	}

	/**
	 * Only logs the name, with "ScreenView" as the first argument to LogMessage.showLog.
	 */
	public void trackScreenView(String screenName) {
		logMessage.showLog("ScreenView", screenName);
	}

}
