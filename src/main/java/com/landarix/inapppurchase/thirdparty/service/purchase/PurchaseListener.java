/*
 * Callback for a single purchase: onPurchaseResponse delivers the result, the inherited methods
 * the internal and unbind errors.
 */
package com.landarix.inapppurchase.thirdparty.service.purchase;

import com.landarix.inapppurchase.thirdparty.service.AsyncWithUnbindServiceListener;

public interface PurchaseListener extends AsyncWithUnbindServiceListener {
	void onPurchaseResponse(PurchaseResponse response);
}
