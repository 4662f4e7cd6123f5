/*
 * Stand-in for the crash reporting SDK (its service can't be had): it logs what it gets.
 */
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

public class Crashlytics {

	private static final String TAG = "Crashlytics";
	private static Crashlytics instance;
	private boolean debugMode;

	public static synchronized void start(Context context) {
		instance = new Crashlytics();
		Log.i(TAG, "started for " + context.getPackageName());
	}

	public static synchronized Crashlytics getInstance() {
		return instance;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
		Log.i(TAG, "debug mode " + debugMode);
	}

	public static void logException(Throwable throwable) {
		// Only logged here; the SDK records the throwable as a non-fatal report to send.
		Log.e(TAG, "exception reported", throwable);
	}
}
