/*
 * Requests the user's owned products once the service connects: a code-1 message carrying only the
 * package and app name, plus a reply Messenger around a GetUserOwnedProductsHandler that unbinds
 * this connection.
 */
package com.landarix.inapppurchase.thirdparty.impl.android;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.landarix.inapppurchase.thirdparty.service.ownedproducts.GetUserOwnedProductsListener;

final class GetUserOwnedProductsServiceConnection extends AbstractServiceConnection {
	private final GetUserOwnedProductsListener listener;
	
	GetUserOwnedProductsServiceConnection(GetUserOwnedProductsListener listener, Context context){
		super(listener, context);
		this.listener = listener;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		try{
			Messenger messenger = new Messenger(binder);
			
			Message msg = prepareMessage(1);
			msg.replyTo = new Messenger(new GetUserOwnedProductsHandler(this.listener, context, this));
			
			messenger.send(msg);
		}catch(Throwable t){
			// Failures while building or sending the request go straight to the listener as an
			// internal error.
			this.listener.onInternalError(t);
		}
	}
	
}
