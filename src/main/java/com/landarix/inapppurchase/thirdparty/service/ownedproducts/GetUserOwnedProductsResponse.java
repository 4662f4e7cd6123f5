/*
 * The user's owned products as three separate collections: SKUs, order details and signatures,
 * each getter able to throw InAppPurchaseException.
 */
package com.landarix.inapppurchase.thirdparty.service.ownedproducts;

import java.util.Collection;

import com.landarix.inapppurchase.InAppPurchaseException;
import com.landarix.inapppurchase.model.OrderDetail;
import com.landarix.inapppurchase.model.SKU;
import com.landarix.inapppurchase.model.Signature;
import com.landarix.inapppurchase.thirdparty.service.CommonResponse;

public interface GetUserOwnedProductsResponse extends CommonResponse {
	/**
	 * Nothing in this interface ties the three collections together, so any pairing of their
	 * elements is up to the implementation.
	 */
	Collection<SKU> getSKUList() throws InAppPurchaseException;
	Collection<OrderDetail> getOrderDetailList() throws InAppPurchaseException;
	Collection<Signature> getSignatureList() throws InAppPurchaseException;
}
