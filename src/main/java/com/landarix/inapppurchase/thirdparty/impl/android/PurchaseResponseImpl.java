/*
 * Reads a purchase reply Bundle and returns its order detail, with the order ID invalidated, and
 * its signature; any failure is rethrown as an InAppPurchaseException.
 */
package com.landarix.inapppurchase.thirdparty.impl.android;

import android.os.Bundle;

import com.landarix.inapppurchase.InAppPurchaseException;
import com.landarix.inapppurchase.model.OrderDetail;
import com.landarix.inapppurchase.model.OrderDetailImpl;
import com.landarix.inapppurchase.model.Signature;
import com.landarix.inapppurchase.thirdparty.service.purchase.PurchaseResponse;

final class PurchaseResponseImpl extends CommonResponseImpl implements PurchaseResponse{

	public PurchaseResponseImpl(Bundle data) throws Throwable {
		super(data);
	}

	@Override
	public OrderDetail getOrderDetail() throws InAppPurchaseException {
		try{
			// The "orderDetail" entry must be an OrderDetailImpl; if it is missing,
			// invalidateOrderId throws NullPointerException, which the catch wraps.
			OrderDetailImpl detail = (OrderDetailImpl)data.getSerializable("orderDetail");
			detail.invalidateOrderId();
			return detail;
		}catch(Throwable t){
			throw new InAppPurchaseException(t);
		}
	}

	@Override
	public Signature getSignature() throws InAppPurchaseException {
		try{
			// A missing signature returns null.
			return (Signature)data.getSerializable("signature");
		}catch(Throwable t){
			throw new InAppPurchaseException(t);
		}
	}

}
