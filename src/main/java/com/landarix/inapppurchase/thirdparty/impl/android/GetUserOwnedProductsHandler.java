/*
 * Handles the reply to the owned-products request (code 1) and passes the listener a
 * GetUserOwnedProductsResponseImpl built from the reply Bundle.
 */
package com.landarix.inapppurchase.thirdparty.impl.android;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.Message;

import com.landarix.inapppurchase.thirdparty.service.ownedproducts.GetUserOwnedProductsListener;

final class GetUserOwnedProductsHandler extends AbstractHandler{

	private GetUserOwnedProductsListener listener;
	
	public GetUserOwnedProductsHandler(GetUserOwnedProductsListener listener, 
			Context context, ServiceConnection serviceConnection){
		super(1, listener, context, serviceConnection);
		this.listener = listener;
	}
	
	@Override
	public void onResponse(Message msg){
		try{
			this.listener.onGetUserOwnedProductsResponse(
					new GetUserOwnedProductsResponseImpl(msg.getData()));
		}catch(Throwable t){
			// Covers a Throwable rethrown by the response constructor and any failure in the
			// listener's response callback.
			this.listener.onInternalError(t);
		}
	}
	
}
