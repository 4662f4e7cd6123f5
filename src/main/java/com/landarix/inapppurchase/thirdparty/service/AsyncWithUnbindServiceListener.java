/*
 * Adds to AsyncListener a callback for errors raised while unbinding from the service.
 */
package com.landarix.inapppurchase.thirdparty.service;

import com.landarix.inapppurchase.service.AsyncListener;

public interface AsyncWithUnbindServiceListener extends AsyncListener {
	void onUnbindError(Throwable error);
}
