package com.landarix.inapppurchase.thirdparty.impl.android;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.Message;

import com.landarix.inapppurchase.thirdparty.service.subscriptionwithmultipleoptions.SubscriptionWithMultipleOptionsListener;

/**
 * Handles replies to request code 8. It wraps the reply Bundle in a PurchaseResponseImpl for the
 * listener.
 */
final class SubscriptionWithMultipleOptionsHandler extends AbstractHandler {
	private SubscriptionWithMultipleOptionsListener l;
	
	/**
	 * 
	 * @param l 			A listener
	 * @param context		Application context (provides access to Android-specific resources)
	 * @param serviceConnection The connection this handler replies for
	 */
	public SubscriptionWithMultipleOptionsHandler(SubscriptionWithMultipleOptionsListener l, Context context, ServiceConnection serviceConnection) {
		// 8 = subscription with multiple options
		super(8, l, context, serviceConnection);
		this.l = l;
	}
	
	@Override
	public void onResponse(Message msg) {
		// Errors from building the response, or thrown by onPurchaseResponse itself, are reported
		// through onInternalError.
		try {
			this.l.onPurchaseResponse(new PurchaseResponseImpl(msg.getData()));
		} catch (Throwable t) {
			this.l.onInternalError(t);
		}
	}
}
