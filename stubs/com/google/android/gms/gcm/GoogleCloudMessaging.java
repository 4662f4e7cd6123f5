/*
 * Stand-in for the GCM client (the service can't be had): registering gives this installation
 * an id for the senders, kept in the app's preferences.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	private final SharedPreferences mPreferences;

	private GoogleCloudMessaging(Context context) {
		mPreferences = context.getApplicationContext().getSharedPreferences("gcm", Context.MODE_PRIVATE);
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0 || senderIds[0] == null || senderIds[0].length() == 0) {
			throw new IOException("INVALID_SENDER");
		}
		// No server is asked: a repeat call with the same senders returns the stored id.
		String key = String.join(",", senderIds);
		String id = mPreferences.getString(key, null);
		if (id == null) {
			id = "gcm-" + UUID.randomUUID();
			mPreferences.edit().putString(key, id).commit();
		}
		return id;
	}
}
