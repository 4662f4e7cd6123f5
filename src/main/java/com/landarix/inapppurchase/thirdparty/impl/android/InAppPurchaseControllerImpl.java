/*
 * Starts each purchase-service request by binding to the service for the configured intent action
 * and handing bindService a request-specific connection that holds the arguments. Control then
 * passes to that connection's onServiceConnected, which sends the request message, and then to its
 * handler, which unbinds and delivers the reply to the listener. Each do method returns as soon as
 * the bind has been requested, and every call binds again with its own connection, so requests
 * share only the context and the action.
 */
package com.landarix.inapppurchase.thirdparty.impl.android;

import android.content.Context;
import android.content.Intent;

import com.landarix.inapppurchase.InAppPurchaseException;
import com.landarix.inapppurchase.NotYetSignedInException;
import com.landarix.inapppurchase.model.SKU;
import com.landarix.inapppurchase.thirdparty.InAppPurchaseController;
import com.landarix.inapppurchase.thirdparty.ServiceManagerNotFoundException;
import com.landarix.inapppurchase.thirdparty.service.consumepurchasedproduct.ConsumePurchasedProductListener;
import com.landarix.inapppurchase.thirdparty.service.ownedproducts.GetUserOwnedProductsListener;
import com.landarix.inapppurchase.thirdparty.service.products.GetProductsListener;
import com.landarix.inapppurchase.thirdparty.service.purchase.PurchaseListener;
import com.landarix.inapppurchase.thirdparty.service.subscriptionwithmultipleoptions.SubscriptionWithMultipleOptionsListener;

import java.util.Collection;
import java.util.Currency;
import java.util.Locale;

final class InAppPurchaseControllerImpl implements InAppPurchaseController{
	private final Context context;
	/**
	 * Intent action used to find the service; every request binds by this action alone, with no
	 * package or component set.
	 */
	private final String action;
	
	InAppPurchaseControllerImpl(Context context, String action){
		this.context = context;
		this.action = action;
	}
	
	private Intent prepareIntent(){
		return new Intent(this.action);
	}
	
	@Override
	public void doGetUserOwnedProducts(GetUserOwnedProductsListener listener)
			throws InAppPurchaseException, ServiceManagerNotFoundException, NotYetSignedInException {
		try{
			// BIND_AUTO_CREATE lets the bind start the service if it is not running; the
			// connection passed here is the one the reply handler later unbinds.
			boolean bindResult = this.context.bindService(prepareIntent(), 
					new GetUserOwnedProductsServiceConnection(listener, this.context), 
					Context.BIND_AUTO_CREATE);
			
			// A false result means no service could be bound for the action; it is reported as the
			// checked ServiceManagerNotFoundException so callers can tell it apart from other
			// failures.
			if(!bindResult){
				throw new ServiceManagerNotFoundException();
			}
		}catch(ServiceManagerNotFoundException e){
			throw e;
		}catch(Throwable t){
			// Any other Throwable from building the connection or from binding is wrapped.
			throw new InAppPurchaseException(t);
		}
	}

	@Override
	public void doGetProducts(
			Collection<SKU> skuList, 
			Locale locale,
			GetProductsListener listener)
			throws InAppPurchaseException, ServiceManagerNotFoundException {
		try{
			// The same bind-and-check pattern applies; skuList and locale are only stored in the
			// connection and are sent once it connects.
			boolean bindResult = this.context.bindService(prepareIntent(), 
					new GetProductsServiceConnection(listener, skuList, locale, this.context), 
					Context.BIND_AUTO_CREATE);
			
			if(!bindResult){
				throw new ServiceManagerNotFoundException();
			}
		}catch(ServiceManagerNotFoundException e){
			throw e;
		}catch(Throwable t){
			throw new InAppPurchaseException(t);
		}
	}

	@Override
	public void doPurchase(
			SKU sku,
			boolean autoConsume,
			String developerPayload, 
			double price,
			Currency currency,
			Locale locale,
			PurchaseListener listener) throws InAppPurchaseException, NotYetSignedInException, ServiceManagerNotFoundException{
		try{
			// The price, currency, locale, payload and auto-consume flag are held by a
			// PurchaseServiceConnection until the service connects.
			boolean bindResult = this.context.bindService(prepareIntent(), 
					new PurchaseServiceConnection(listener, sku, autoConsume, 
										developerPayload, price, currency, locale, this.context), 
										Context.BIND_AUTO_CREATE);
			
			if(!bindResult){
				throw new ServiceManagerNotFoundException();
			}
		}catch(ServiceManagerNotFoundException e){
			throw e;
		}catch(Throwable t){
			throw new InAppPurchaseException(t);
		}
	}

	@Override
	public void doConsumePurchasedProduct(SKU sku, String purchaseToken,
			ConsumePurchasedProductListener listener)
			throws InAppPurchaseException, NotYetSignedInException, ServiceManagerNotFoundException {
		try{
			// The purchase token passes through unchanged into the code-4 request.
			boolean bindResult = this.context.bindService(prepareIntent(), 
					new ConsumePurchasedProductServiceConnection(listener, sku, purchaseToken, context), 
					Context.BIND_AUTO_CREATE);
			
			if(!bindResult){
				throw new ServiceManagerNotFoundException();
			}
		}catch(ServiceManagerNotFoundException e){
			throw e;
		}catch(Throwable t){
			throw new InAppPurchaseException(t);
		}
	}
	

	@Override
	public void doSubscriptionWithMultipleOptions(SKU skuToPurchase,
			boolean autoConsume, String developerPayload, Currency currency,
			Locale locale, Collection<SKU> skuList, Boolean autoRenew,
			SubscriptionWithMultipleOptionsListener listener)
			throws InAppPurchaseException, NotYetSignedInException,
			ServiceManagerNotFoundException {
		try{
			// Every argument, including the Boolean autoRenew, which may be null, is held by the
			// connection until the service connects.
			boolean bindResult = this.context.bindService(prepareIntent(), 
					new SubscriptionWithMultipleOptionsServiceConnection(listener, 
							skuToPurchase, autoConsume, developerPayload, currency, locale, 
							skuList, autoRenew, context), 
					Context.BIND_AUTO_CREATE);
			
			if(!bindResult){
				throw new ServiceManagerNotFoundException();
			}
		}catch(ServiceManagerNotFoundException e){
			throw e;
		}catch(Throwable t){
			throw new InAppPurchaseException(t);
		}
	}
}
