/*
 * Callback for the owned-products query: onGetUserOwnedProductsResponse carries the answer, and
 * the inherited methods report internal and unbind errors.
 */
package com.landarix.inapppurchase.thirdparty.service.ownedproducts;

import com.landarix.inapppurchase.thirdparty.service.AsyncWithUnbindServiceListener;

public interface GetUserOwnedProductsListener extends AsyncWithUnbindServiceListener {
	void onGetUserOwnedProductsResponse(GetUserOwnedProductsResponse response);
}
