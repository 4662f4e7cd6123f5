/*
 * Asks a bound remote service to subscribe to one SKU chosen from a list of alternatives, once the
 * system reports that the connection is up. The constructor only keeps the request parameters.
 * onServiceConnected packs them into a message of type 8 whose replyTo messenger wraps a
 * SubscriptionWithMultipleOptionsHandler. That handler sends the service's answer to the same
 * listener as a purchase response, or sends its failure to onInternalError.
 */
package com.landarix.inapppurchase.thirdparty.impl.android;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.landarix.inapppurchase.model.SKU;
import com.landarix.inapppurchase.thirdparty.service.subscriptionwithmultipleoptions.SubscriptionWithMultipleOptionsListener;

import java.util.Collection;
import java.util.Currency;
import java.util.Locale;
import java.util.Vector;

final class SubscriptionWithMultipleOptionsServiceConnection extends AbstractServiceConnection implements ServiceConnection {

	private SubscriptionWithMultipleOptionsListener l;
	private SKU currentSku;
	private boolean useNabiCoins;
	private String developerPayload;
	private Currency currency;
	private Locale locale;
	private Collection<SKU> skuList;
	private Boolean autoRenewal;
	
	public SubscriptionWithMultipleOptionsServiceConnection(
			SubscriptionWithMultipleOptionsListener l, SKU currentSku,
			boolean useNabiCoins, String developerPayload, Currency currency,
			Locale locale, Collection<SKU> skuList, Boolean autoRenewal, Context context) {
		super(l, context);
		this.l = l;
		this.currentSku = currentSku;
		this.useNabiCoins = useNabiCoins;
		this.developerPayload = developerPayload;
		this.currency = currency;
		this.locale = locale;
		this.skuList = skuList;
		this.autoRenewal = autoRenewal;
	}


	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		try{
			Messenger messenger = new Messenger(service); 
			// 8 = subscription with multiple options
			Message msg = prepareMessage(8);
			msg.replyTo = new Messenger(new SubscriptionWithMultipleOptionsHandler(l, context, this));
			Bundle b = msg.getData();
			b.putSerializable("sku", currentSku);
			b.putBoolean("useNabiCoins", useNabiCoins);
			b.putString("developerPayload", developerPayload);
			b.putSerializable("currency", this.currency);
			b.putSerializable("locale", this.locale);
			// The collection is copied into a Vector because putSerializable needs a Serializable
			// value, and an arbitrary Collection may not be one. A null skuList throws inside
			// addAll, and the catch below reports it through onInternalError.
			Vector<SKU> vector = new Vector<SKU>();
			vector.addAll(skuList);
			b.putSerializable("skuList", vector);
			// autoRenewal is a Boolean object, so it travels as a Serializable, and a null value
			// is sent as null rather than being turned into true or false.
			b.putSerializable("autoRenewal", this.autoRenewal);
			
			messenger.send(msg);
		}
		catch(Throwable t){
			l.onInternalError(t);
		}
	}
}
