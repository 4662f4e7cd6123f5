/*
 * Once the remote purchase service is bound, this connection sends it one purchase request
 * carrying the SKU, the useNabiCoins flag, the developer payload and the pricing details. The
 * constructor only stores these values, and nothing is sent until the system calls
 * onServiceConnected. The reply goes to a PurchaseHandler built on the same listener.
 */
package com.landarix.inapppurchase.thirdparty.impl.android;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.landarix.inapppurchase.model.SKU;
import com.landarix.inapppurchase.thirdparty.service.purchase.PurchaseListener;

import java.util.Currency;
import java.util.Locale;

final class PurchaseServiceConnection extends AbstractServiceConnection {
	private final PurchaseListener l;
	private final SKU productId;
	private final boolean useNabiCoins;
	private final String developerPayload;
	private final double price;
	private final Currency currency;
	private final Locale locale;
	
	public PurchaseServiceConnection(final PurchaseListener l, final SKU productId, final boolean useNabiCoins, final String developerPayload, final double price, final Currency currency, final Locale locale, final Context context) {
		super(l, context);
		this.l = l;
		this.productId = productId;
		this.useNabiCoins = useNabiCoins;
		this.developerPayload = developerPayload;
		this.price = price;
		this.currency = currency;
		this.locale = locale;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		try{
			Messenger messenger = new Messenger(service); 
			// 3 = purchase request
			Message msg = prepareMessage(3);
			// The handler gets this connection as well as the listener, so the reply path can
			// refer back to the binding that made the request.
			msg.replyTo = new Messenger(new PurchaseHandler(l, context, this));
			Bundle b = msg.getData();
			b.putSerializable("sku", productId);
			b.putBoolean("useNabiCoins", useNabiCoins);
			b.putString("developerPayload", developerPayload);
			b.putDouble("price", this.price);
			// Currency and Locale are put as Serializable objects rather than as their codes.
			b.putSerializable("currency", this.currency);
			b.putSerializable("locale", this.locale);
			messenger.send(msg);
		}
		catch(Throwable t){
			// Catching Throwable means any failure while building or sending the message, such as
			// a RemoteException from send, reaches the listener instead of escaping
			// onServiceConnected.
			l.onInternalError(t);
		}
	}
}
