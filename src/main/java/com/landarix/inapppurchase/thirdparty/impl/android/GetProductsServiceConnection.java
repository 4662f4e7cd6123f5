/*
 * Requests product details once the service connects: a code-2 message carries the SKU list and
 * the locale, and its reply Messenger wraps a GetProductsHandler that unbinds this connection when
 * the reply arrives.
 */
package com.landarix.inapppurchase.thirdparty.impl.android;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.landarix.inapppurchase.model.SKU;
import com.landarix.inapppurchase.thirdparty.service.products.GetProductsListener;

import java.util.Collection;
import java.util.Locale;
import java.util.Vector;

final class GetProductsServiceConnection extends AbstractServiceConnection {

	private final GetProductsListener listener;
	private final Collection<SKU> productIdList;
	private final Locale locale;
	
	GetProductsServiceConnection(
			GetProductsListener listener, 
			Collection<SKU> productIdList,
			Locale locale, 
			Context context) {
		super(listener, context);
		this.listener = listener;	
		this.productIdList = productIdList;
		this.locale = locale;
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		try{
			Messenger messenger = new Messenger(binder);
			
			Message msg = prepareMessage(2);
			msg.replyTo = new Messenger(new GetProductsHandler(this.listener, this.context, this));
			Bundle b = msg.getData();
			// The SKUs are copied into a Vector because putSerializable needs a Serializable value
			// and the given Collection type may not be one; a null list fails here and is reported
			// through the catch below.
			Vector<SKU> list = new Vector<SKU>();
			list.addAll(this.productIdList);
			b.putSerializable("skuList", list);
			b.putSerializable("locale", this.locale);
			
			messenger.send(msg);
		}catch(Throwable t){
			this.listener.onInternalError(t);
		}
	}

}
