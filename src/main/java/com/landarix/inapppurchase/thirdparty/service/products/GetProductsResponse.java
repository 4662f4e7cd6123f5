/*
 * Answer to a product query: the products found, a single Currency for the whole response and the
 * isNabiModeRunning flag, each getter able to throw InAppPurchaseException.
 */
package com.landarix.inapppurchase.thirdparty.service.products;

import java.util.Collection;
import java.util.Currency;

import com.landarix.inapppurchase.InAppPurchaseException;
import com.landarix.inapppurchase.model.Product;
import com.landarix.inapppurchase.thirdparty.service.CommonResponse;

public interface GetProductsResponse extends CommonResponse {
	Collection<Product> getProductList() throws InAppPurchaseException;
	Currency getCurrency() throws InAppPurchaseException;
	boolean isNabiModeRunning() throws InAppPurchaseException;
}
