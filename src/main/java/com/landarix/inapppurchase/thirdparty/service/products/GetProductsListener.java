/*
 * Callback for the product catalogue query, answered through onGetProductsResponse; errors arrive
 * through the inherited methods.
 */
package com.landarix.inapppurchase.thirdparty.service.products;

import com.landarix.inapppurchase.thirdparty.service.AsyncWithUnbindServiceListener;

public interface GetProductsListener extends AsyncWithUnbindServiceListener {
	void onGetProductsResponse(GetProductsResponse response);
}
