/*
 * Handles the reply to the product-details request (code 2) and turns the reply Bundle into a
 * GetProductsResponseImpl for the listener.
 */
package com.landarix.inapppurchase.thirdparty.impl.android;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.Message;

import com.landarix.inapppurchase.thirdparty.service.products.GetProductsListener;

final class GetProductsHandler extends AbstractHandler {

	private final GetProductsListener listener;

	GetProductsHandler(GetProductsListener listener,
			Context context, ServiceConnection serviceConnection) {
		super(2, 
				listener, 
				context,
				serviceConnection);
		this.listener = listener;
	}
	
	@Override
	public void onResponse(Message msg) {
		try{
			this.listener.onGetProductsResponse(new GetProductsResponseImpl(msg.getData()));
		}catch(Throwable t){
			// A failure inside onInternalError itself is printed here instead of being thrown back
			// into handleMessage.
			try{
				this.listener.onInternalError(t);
			}catch(Throwable t2){
				t2.printStackTrace();
			}
		}
	}
}
