/*
 * Shows each hub push message as a system notification through the notifications library's
 * handler. onReceive stores the context and passes the bundle's "message" text to
 * sendNotification. The notification uses the app's icon and the static Title, which the GCM
 * Register sets. Tapping it opens the running Unity activity's class, or a Unity activity class
 * looked up by name. sendNotification reads mContext, so it relies on onReceive having set it
 * first.
 */
package com.Azure.PushNotification;

import android.app.Notification;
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

import com.microsoft.windowsazure.notifications.NotificationsHandler;
import com.unity3d.player.UnityPlayer;

public class NotificationHandler extends NotificationsHandler {

	/**
	 * A fixed ID means each new message replaces the shown notification rather than adding
	 * another.
	 */
	public static final int NOTIFICATION_ID = 1;
	public static String Title = "School Of Dragons";
	private NotificationManager mNotificationManager;
	private Context mContext;

	@Override
	public void onReceive(Context context, Bundle bundle) {
		// Kept in a field because sendNotification takes no context parameter.
		mContext = context;
		// A bundle without a "message" key gives null, which is still passed on as the text.
		String nhMessage = bundle.getString("message");
		Log.v(Register.LOG_TAG, " ===== OnReceive " + nhMessage + " ======");
		sendNotification(nhMessage);
	}

	private void sendNotification(String msg) {
		mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Stays 0 when the package lookup below fails.
		int iconResouceID = 0;

		PackageManager pm = mContext.getPackageManager();
		ApplicationInfo ai;
		try {
			ai = pm.getApplicationInfo(mContext.getPackageName(),
					PackageManager.GET_META_DATA);
			iconResouceID = ai.icon;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		PendingIntent contentIntent = null;
		// Reusing the live activity's class makes a tap reopen the same kind of activity the game
		// runs in.
		if (UnityPlayer.currentActivity != null) {
			contentIntent = PendingIntent.getActivity(mContext, 0, new Intent(
					mContext, UnityPlayer.currentActivity.getClass()), 0);
		} else {

			Class<?> appClass = null;
			try {
				appClass = Class
						.forName("com.unity3d.player.UnityPlayerNativeActivity");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}

			// If the named class cannot be loaded, contentIntent stays null and the notification
			// has no tap action.
			if (appClass != null) {
				contentIntent = PendingIntent.getActivity(mContext, 0, new Intent(
						mContext, appClass), 0);
			}
		}

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				mContext)
				.setSmallIcon(iconResouceID)
				.setContentTitle(Title)
				.setStyle(
						new NotificationCompat.BigTextStyle().bigText(msg))
				.setContentText(msg);

		if (contentIntent != null) {
			mBuilder.setContentIntent(contentIntent);
		}

		Notification notification = mBuilder.build();
		if (notification != null) {
		    // With auto-cancel set, tapping the notification also dismisses it.
		    notification.flags |= Notification.FLAG_AUTO_CANCEL;
		}
		mNotificationManager.notify(NOTIFICATION_ID, notification);
	}
}
