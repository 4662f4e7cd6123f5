/*
 * Stand-in for the notifications library's handler base (the library is not served here).
 */
package com.microsoft.windowsazure.notifications;

import android.content.Context;
import android.os.Bundle;

public class NotificationsHandler {

	public NotificationsHandler() {
	}

	public void onReceive(Context context, Bundle bundle) {
	}
}
