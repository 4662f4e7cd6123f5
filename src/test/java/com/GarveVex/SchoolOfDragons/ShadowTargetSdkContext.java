/*
 * Replaces Robolectric's ContextImpl service-intent check with one gated on the app's
 * targetSdkVersion, read at each call. Below 21 every service intent passes; from 21 on, the stock
 * check runs.
 */
package com.GarveVex.SchoolOfDragons;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * As Android does, and Robolectric doesn't: an implicit service intent is refused only from
 * targetSdk 21 on (the purchase library binds to the store with one, and the app targets 19).
 */
@Implements(className = "android.app.ContextImpl")
public class ShadowTargetSdkContext extends ShadowContextImpl {

	@Implementation
	@Override
	protected void validateServiceIntent(Intent service) {
		// LOLLIPOP is API 21. With targetSdk 19, super is skipped, so an implicit bind intent such
		// as the billing action passes.
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
			super.validateServiceIntent(service);
		}
	}
}
