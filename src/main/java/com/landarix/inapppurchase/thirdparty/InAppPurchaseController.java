/*
 * Entry points of a store's billing service: each do method starts a request and answers later
 * through the listener it is given, not through a return value. Besides those callbacks each
 * method declares checked exceptions: InAppPurchaseException and ServiceManagerNotFoundException
 * on all of them, and NotYetSignedInException on every call except the product lookup.
 */
package com.landarix.inapppurchase.thirdparty;

import java.util.Collection;
import java.util.Currency;
import java.util.Locale;

import com.landarix.inapppurchase.InAppPurchaseException;
import com.landarix.inapppurchase.NotYetSignedInException;
import com.landarix.inapppurchase.model.SKU;
import com.landarix.inapppurchase.thirdparty.service.consumepurchasedproduct.ConsumePurchasedProductListener;
import com.landarix.inapppurchase.thirdparty.service.ownedproducts.GetUserOwnedProductsListener;
import com.landarix.inapppurchase.thirdparty.service.products.GetProductsListener;
import com.landarix.inapppurchase.thirdparty.service.purchase.PurchaseListener;
import com.landarix.inapppurchase.thirdparty.service.subscriptionwithmultipleoptions.SubscriptionWithMultipleOptionsListener;

public interface InAppPurchaseController {
	
	void doGetUserOwnedProducts(GetUserOwnedProductsListener listener)
			throws InAppPurchaseException, ServiceManagerNotFoundException, NotYetSignedInException;
	
	/**
	 * The only call that does not declare NotYetSignedInException, so callers need not handle a
	 * missing sign-in here.
	 */
	void doGetProducts(Collection<SKU> skuList, Locale locale, GetProductsListener listener)
			throws InAppPurchaseException, ServiceManagerNotFoundException;
	
	/**
	 * Takes both the price and the currency of the purchase; autoConsume and developerPayload
	 * travel with the SKU, and the result arrives through PurchaseListener.onPurchaseResponse.
	 */
	void doPurchase(SKU sku, boolean autoConsume, String developerPayload, double price,
			Currency currency, Locale locale, PurchaseListener listener)
			throws InAppPurchaseException, NotYetSignedInException, ServiceManagerNotFoundException;
	
	/**
	 * Consumes a purchase named by its SKU and purchase token, answering through the given
	 * ConsumePurchasedProductListener.
	 */
	void doConsumePurchasedProduct(SKU sku, String purchaseToken, ConsumePurchasedProductListener listener)
			throws InAppPurchaseException, NotYetSignedInException, ServiceManagerNotFoundException;
	
	/**
	 * Buys skuToPurchase while offering the SKUs in skuList as options; unlike doPurchase it takes
	 * no price, and autoRenew is a boxed Boolean, so null is a possible value.
	 */
	void doSubscriptionWithMultipleOptions(SKU skuToPurchase, boolean autoConsume, String developerPayload,
			Currency currency, Locale locale, Collection<SKU> skuList, Boolean autoRenew,
			SubscriptionWithMultipleOptionsListener listener)
			throws InAppPurchaseException, NotYetSignedInException, ServiceManagerNotFoundException;
}
