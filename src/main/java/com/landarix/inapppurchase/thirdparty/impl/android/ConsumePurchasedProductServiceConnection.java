/*
 * Sends a consume request once the service connects: a code-4 message carrying the SKU and the
 * purchase token, with a reply Messenger around a ConsumePurchasedProductHandler that later
 * unbinds this same connection.
 */
package com.landarix.inapppurchase.thirdparty.impl.android;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.landarix.inapppurchase.model.SKU;
import com.landarix.inapppurchase.thirdparty.service.consumepurchasedproduct.ConsumePurchasedProductListener;

final class ConsumePurchasedProductServiceConnection extends AbstractServiceConnection{
	private final ConsumePurchasedProductListener listener;
	private final SKU productId;
	private final String purchaseToken;
	
	public ConsumePurchasedProductServiceConnection(ConsumePurchasedProductListener listener,
			SKU productId, String purchaseToken, Context context){
		super(listener, context);
		this.listener = listener;
		this.productId = productId;		
		this.purchaseToken = purchaseToken;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		try{
			Messenger messenger = new Messenger(binder);
			
			Message msg = prepareMessage(4);
			// Passing this connection lets the handler unbind it when the reply arrives.
			msg.replyTo = new Messenger(new ConsumePurchasedProductHandler(listener, this.context, this));
			Bundle b = msg.getData();
			// The SKU travels as a Serializable object, which means the SKU type must be
			// Serializable.
			b.putSerializable("sku", this.productId);
			b.putString("purchaseToken", this.purchaseToken);
			
			messenger.send(msg);
		}catch(Throwable t){
			// Failures while building or sending the request reach the listener as an internal
			// error.
			this.listener.onInternalError(t);
		}
	}	
}
