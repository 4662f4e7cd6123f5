/*
 * Result of a purchase: the order detail together with its signature, both read through getters
 * that may throw InAppPurchaseException.
 */
package com.landarix.inapppurchase.thirdparty.service.purchase;

import com.landarix.inapppurchase.InAppPurchaseException;
import com.landarix.inapppurchase.model.OrderDetail;
import com.landarix.inapppurchase.model.Signature;
import com.landarix.inapppurchase.thirdparty.service.CommonResponse;

public interface PurchaseResponse extends CommonResponse {
	OrderDetail getOrderDetail() throws InAppPurchaseException;
	Signature getSignature() throws InAppPurchaseException;
}
