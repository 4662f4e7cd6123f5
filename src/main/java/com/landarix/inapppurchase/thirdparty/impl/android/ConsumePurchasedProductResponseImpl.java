/*
 * Reply wrapper for a consume request; it adds nothing to CommonResponseImpl, so building it only
 * checks the reply for a stored Throwable.
 */
package com.landarix.inapppurchase.thirdparty.impl.android;

import android.os.Bundle;

import com.landarix.inapppurchase.thirdparty.service.consumepurchasedproduct.ConsumePurchasedProductResponse;

final class ConsumePurchasedProductResponseImpl extends CommonResponseImpl
		implements ConsumePurchasedProductResponse{

	public ConsumePurchasedProductResponseImpl(Bundle data) throws Throwable{
		super(data);
	}

}
