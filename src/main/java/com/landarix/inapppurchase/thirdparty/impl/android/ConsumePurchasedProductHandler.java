/*
 * Handles the reply to the consume request (code 4) and hands the listener a
 * ConsumePurchasedProductResponseImpl built from the reply Bundle.
 */
package com.landarix.inapppurchase.thirdparty.impl.android;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.Message;

import com.landarix.inapppurchase.thirdparty.service.consumepurchasedproduct.ConsumePurchasedProductListener;

final class ConsumePurchasedProductHandler extends AbstractHandler{
	
	private ConsumePurchasedProductListener listener;
	
	public ConsumePurchasedProductHandler(ConsumePurchasedProductListener listener, Context context, ServiceConnection serviceConnection){
		super(4, listener, context, serviceConnection);
		this.listener = listener;
	}
	
	@Override
	public void onResponse(Message msg) {
		try{
			this.listener.onConsumePurchasedProductResponse(
					new ConsumePurchasedProductResponseImpl(msg.getData()));
		}catch(Throwable t){
			// Reached when the response constructor rethrows the reply's stored Throwable, or when
			// the listener's callback itself fails.
			this.listener.onInternalError(t);
		}
	}
}
