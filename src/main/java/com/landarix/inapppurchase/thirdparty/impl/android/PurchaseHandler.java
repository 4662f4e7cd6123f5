/*
 * Handles the reply to the purchase request (code 3) and gives the listener a PurchaseResponseImpl
 * built from the reply Bundle; failures in construction or in the callback go to onInternalError.
 */
package com.landarix.inapppurchase.thirdparty.impl.android;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.Message;

import com.landarix.inapppurchase.thirdparty.service.purchase.PurchaseListener;

final class PurchaseHandler extends AbstractHandler{

	private PurchaseListener listener;
	
	public PurchaseHandler(PurchaseListener listener, Context context, ServiceConnection serviceConnection){
		super(3, listener, context, serviceConnection);
		this.listener = listener;
	}
	
	@Override
	public void onResponse(Message msg) {
		try{
			this.listener.onPurchaseResponse(new PurchaseResponseImpl(msg.getData()));
		}catch(Throwable t){
			this.listener.onInternalError(t);
		}
	}
}
