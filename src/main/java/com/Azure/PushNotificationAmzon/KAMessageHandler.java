/*
 * Amazon Device Messaging counterpart of the GCM handler: an ADM handler service, with a nested
 * Receiver that routes ADM intents to it. onMessage turns the intent's "message" extra into one
 * system notification with the app icon and the static Title that the Amazon Register sets.
 * onRegistered hands the new ADM ID and the stored tags to Register.registerWithHub, and
 * onUnregistered removes the hub registration. Both use the static hub and tags held by Register,
 * so they succeed only after Register's constructor has run. Their failures are only logged.
 */
package com.Azure.PushNotificationAmzon;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.amazon.device.messaging.ADMMessageHandlerBase;
import com.amazon.device.messaging.ADMMessageReceiver;
import com.unity3d.player.UnityPlayer;

public class KAMessageHandler extends ADMMessageHandlerBase {
	public static final String LOG_TAG = "KAAzure";

	/**
	 * Register's constructor replaces this default with the title Unity passes in.
	 */
	public static String Title = "Notification Hub";
	private NotificationManager mNotificationManager;

	NotificationCompat.Builder mBuilder;
	/**
	 * A fixed ID means each new message replaces the shown notification.
	 */
	public static final int NOTIFICATION_ID = 1;

	public KAMessageHandler() {
		super("KAMessageHandler");
	}

	/**
	 * Opens the running Unity activity's class, or the app's launch activity when the game is not
	 * running.
	 */
	private void sendNotification(String msg) {
		// Context
		Context context = getApplicationContext();

		// Stays 0 when the package lookup below fails.
		int iconResouceID = 0;

		// Icon
		PackageManager pm = context.getPackageManager();
		ApplicationInfo ai;
		try {
			ai = pm.getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			iconResouceID = ai.icon;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		// Notification Manager
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// PendingIntent
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				UnityPlayer.currentActivity != null ? new Intent(context, UnityPlayer.currentActivity.getClass())
						: pm.getLaunchIntentForPackage(context.getPackageName()), 0);

		// Notification Builder
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(iconResouceID)
				.setContentTitle(Title)
				.setStyle(
						new NotificationCompat.BigTextStyle().bigText(msg))
				.setContentText(msg);

		builder.setContentIntent(contentIntent);

		// Unlike the GCM handler, no auto-cancel flag is set, so tapping opens the activity but
		// leaves the notification shown.
		mNotificationManager.notify(NOTIFICATION_ID, builder.build());
	}

	@Override
	protected void onRegistered(String registrationId) {
		Log.v(LOG_TAG, " Register: " + registrationId);

		try {
			// Registers with the tags Register was given. If Register has not yet created the hub,
			// getNotificationHub returns null, and the resulting exception is only logged.
			Register.registerWithHub(registrationId, Register.getTags());
		} catch (Exception e) {
			Log.e("[your package name]", "Fail onRegister: " + e.getMessage(),
					e);
		}
	}

	@Override
	protected void onRegistrationError(String errorId) {
		// Only logged here; Unity receives no failure message for ADM registration errors.
		Log.v(LOG_TAG, " Register Error: " + errorId);
	}

	@Override
	protected void onUnregistered(String registrationId) {
		try {
			Log.v(LOG_TAG, " onUnregistered " + registrationId);
			// getNotificationHub returns Register's static hub, so if Register has not run, the
			// call throws and the catch below logs it.
			Register.getNotificationHub().unregister();
		} catch (Exception e) {
			Log.e(LOG_TAG, "Fail onUnregister: " + e.getMessage(), e);
		}
	}

	@Override
	protected void onMessage(Intent intent) {
		Bundle extras = intent.getExtras();
		// The text comes from the "message" extra, the same key the GCM handler reads from its
		// bundle.
		String out = extras.getString("message");

		Log.v(LOG_TAG, " Message Rcvd: " + out);

		sendNotification(out);
	}

	/**
	 * Passing KAMessageHandler.class to the base receiver makes incoming ADM intents go to this
	 * handler service.
	 */
	public static class Receiver extends ADMMessageReceiver {
		public Receiver() {
			super(KAMessageHandler.class);
		}
	}
}
