/*
 * Callback for doSubscriptionWithMultipleOptions; it reuses PurchaseResponse, so a subscription
 * result carries the same order detail and signature as a plain purchase.
 */
package com.landarix.inapppurchase.thirdparty.service.subscriptionwithmultipleoptions;

import com.landarix.inapppurchase.thirdparty.service.AsyncWithUnbindServiceListener;
import com.landarix.inapppurchase.thirdparty.service.purchase.PurchaseResponse;

public interface SubscriptionWithMultipleOptionsListener extends AsyncWithUnbindServiceListener {
	void onPurchaseResponse(PurchaseResponse response);
}
