/*
 * Stand-in for the ADM library's receiver (the library is not served here): it starts the
 * handler service with the intent it gets.
 */
package com.amazon.device.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ADMMessageReceiver extends BroadcastReceiver {

	private final Class<?> mHandlerClass;

	public ADMMessageReceiver(Class<?> handlerClass) {
		mHandlerClass = handlerClass;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(intent).setClass(context, mHandlerClass));
	}
}
