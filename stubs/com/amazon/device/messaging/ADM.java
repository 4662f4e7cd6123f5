/*
 * Stand-in for Amazon Device Messaging on the device (the service can't be had): the id is kept
 * in the app's preferences; startRegister makes one and announces it with the REGISTRATION
 * intent, as the service does.
 */
package com.amazon.device.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class ADM {

	public static final String REGISTRATION = "com.amazon.device.messaging.intent.REGISTRATION";
	public static final String RECEIVE = "com.amazon.device.messaging.intent.RECEIVE";

	private final Context mContext;
	private final SharedPreferences mPreferences;

	public ADM(Context context) {
		mContext = context.getApplicationContext();
		mPreferences = mContext.getSharedPreferences("adm", Context.MODE_PRIVATE);
	}

	public String getRegistrationId() {
		return mPreferences.getString("registration_id", null);
	}

	public void startRegister() {
		String id = "adm-" + UUID.randomUUID();
		mPreferences.edit().putString("registration_id", id).commit();
		mContext.sendBroadcast(new Intent(REGISTRATION).setPackage(mContext.getPackageName())
				.putExtra("registration_id", id));
	}
}
