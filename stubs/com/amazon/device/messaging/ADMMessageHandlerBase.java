/*
 * Stand-in for the ADM library's handler service (the library is not served here): it hands
 * ADM's REGISTRATION and RECEIVE intents to the app's callbacks.
 */
package com.amazon.device.messaging;

import android.app.IntentService;
import android.content.Intent;

public abstract class ADMMessageHandlerBase extends IntentService {

	public ADMMessageHandlerBase(String name) {
		super(name);
	}

	protected abstract void onRegistered(String registrationId);

	protected abstract void onRegistrationError(String errorId);

	protected abstract void onUnregistered(String registrationId);

	protected abstract void onMessage(Intent intent);

	@Override
	protected final void onHandleIntent(Intent intent) {
		if (ADM.RECEIVE.equals(intent.getAction())) {
			onMessage(intent);
		} else if (ADM.REGISTRATION.equals(intent.getAction())) {
			if (intent.hasExtra("error")) {
				onRegistrationError(intent.getStringExtra("error"));
			} else if (intent.hasExtra("unregistered")) {
				onUnregistered(intent.getStringExtra("unregistered"));
			} else {
				onRegistered(intent.getStringExtra("registration_id"));
			}
		}
	}
}
