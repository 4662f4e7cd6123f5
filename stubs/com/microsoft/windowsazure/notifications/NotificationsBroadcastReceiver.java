/*
 * Stand-in for the notifications library's GCM receiver (the library is not served here): a
 * push that comes in is handed to a new instance of the registered handler.
 */
package com.microsoft.windowsazure.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NotificationsBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String handlerClass = context.getApplicationContext()
				.getSharedPreferences(NotificationsManager.PREFERENCES, Context.MODE_PRIVATE)
				.getString(NotificationsManager.HANDLER_CLASS, null);
		if (handlerClass == null || !"com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
			return;
		}
		try {
			NotificationsHandler handler = (NotificationsHandler) Class.forName(handlerClass).newInstance();
			handler.onReceive(context, intent.getExtras());
		} catch (Exception e) {
			Log.e("NotificationsManager", "cannot create " + handlerClass, e);
		}
	}
}
