/*
 * Stand-in for the notifications library's manager (the library is not served here): it keeps
 * which handler takes the pushes of a sender, for NotificationsBroadcastReceiver.
 */
package com.microsoft.windowsazure.notifications;

import android.content.Context;

public class NotificationsManager {

	static final String PREFERENCES = "com.microsoft.windowsazure.notifications";
	static final String HANDLER_CLASS = "handlerClass";
	static final String SENDER_ID = "senderId";

	public static void handleNotifications(Context context, String senderId,
			Class<? extends NotificationsHandler> notificationsHandler) {
		// Only saved here; the library also registers with GCM for the sender and tells the
		// handler.
		context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
				.putString(HANDLER_CLASS, notificationsHandler.getName())
				.putString(SENDER_ID, senderId)
				.commit();
	}
}
