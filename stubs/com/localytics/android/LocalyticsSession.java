/*
 * Stand-in for the Localytics analytics session (the service can't be had): it records what it
 * gets in the log, and upload logs what is waiting to be sent.
 */
package com.localytics.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LocalyticsSession {

	private static final String TAG = "Localytics";
	private static boolean sLoggingEnabled;

	private final String mAppKey;
	private final List<String> mPending = new ArrayList<String>();
	private boolean mOpen;

	/**
	 * context is ignored and nothing reaches the device's storage: pending records live in this
	 * object, where Localytics keeps them in a database.
	 */
	public LocalyticsSession(Context context, String appKey) {
		mAppKey = appKey;
	}

	public static void setLoggingEnabled(boolean enabled) {
		sLoggingEnabled = enabled;
		Log.i(TAG, "logging " + enabled);
	}

	public void open() {
		open(null);
	}

	public void open(List<String> customDimensions) {
		if (!mOpen) {
			mOpen = true;
			record("open " + mAppKey + (customDimensions == null ? "" : " " + customDimensions));
		}
	}

	public void close() {
		if (mOpen) {
			mOpen = false;
			record("close");
		}
	}

	public void upload() {
		Log.i(TAG, "upload " + mPending);
		mPending.clear();
	}

	public void tagEvent(String event) {
		tagEvent(event, null);
	}

	public void tagEvent(String event, Map<String, String> attributes) {
		record("event " + event + (attributes == null ? "" : " " + attributes));
	}

	public void tagScreen(String screen) {
		record("screen " + screen);
	}

	public void setCustomerData(String key, String value) {
		record("customer " + key + "=" + value);
	}

	public void setProfileAttribute(String attributeName, String attributeValue) {
		record("profile " + attributeName + "=" + attributeValue);
	}

	private void record(String what) {
		mPending.add(what);
		if (sLoggingEnabled) {
			Log.d(TAG, what);
		}
	}
}
