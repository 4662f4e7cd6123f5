package com.Azure.PushNotificationAmzon;

import android.os.AsyncTask;
import android.util.Log;

import com.amazon.device.messaging.ADM;
import com.microsoft.windowsazure.messaging.NotificationHub;
import com.unity3d.player.UnityPlayer;

public class Register {
	public static final String LOG_TAG = "KAAzure";
	/**
	 * Static so that KAMessageHandler's callbacks can reach the hub through getNotificationHub.
	 */
	private static NotificationHub mHub;
	/** The tags onRegistered registers with when ADM had no ID yet. */
	private static String[] mTags;

	public Register(String hubName, String hubListenConnectionString,
			String title, String[] inTags) {
		
		Log.v(LOG_TAG, "Inside Native code");

		KAMessageHandler.Title = title;
		mTags = inTags;
				// Must be assigned before ADM calls onRegistered, or the hub registration there
				// fails.
				mHub = new NotificationHub(hubName,
				hubListenConnectionString, UnityPlayer.currentActivity);
		registerWithNotificationHubs(inTags);
	}

	private void registerWithNotificationHubs(final String[] inTags) {
		final ADM adm = new ADM(UnityPlayer.currentActivity);

		// With no ADM ID yet, registration is asynchronous. The hub is then registered in
		// onRegistered, with inTags, and Unity gets the success message from there.
		if (adm.getRegistrationId() == null) {
			adm.startRegister();
		} else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					new AsyncTask<Object, Object, Object>() {
						@Override
						protected Object doInBackground(Object... params) {
							try {
								// An existing ADM ID is registered immediately with the requested
								// tags.
								String nhRegistrationId = registerWithHub(adm.getRegistrationId(), inTags);
								Log.v(LOG_TAG,
										"Registration Success... RegistrationID: "
												+ nhRegistrationId);
							} catch (Exception e) {
								Log.e(LOG_TAG,
										"Failed registration with hub", e);
								return e;
							}

							return null;
						}
					}.execute(null, null, null);
				}
			});
		}
	}

	/**
	 * Registers the ADM ID with the hub under the tags and sends the hub's registration ID to
	 * Unity's OnRegisterSuccess.
	 */
	static String registerWithHub(String admRegistrationId, String[] tags) throws Exception {
		String nhRegistrationId = getNotificationHub().register(admRegistrationId, tags)
				.getRegistrationId();
		UnityPlayer.UnitySendMessage("AzurePushNotifcation", "OnRegisterSuccess", nhRegistrationId);
		return nhRegistrationId;
	}

	public static NotificationHub getNotificationHub() {
		return mHub;
	}

	public static String[] getTags() {
		return mTags;
	}
}
