/*
 * Reads the owned-products reply Bundle: the SKUs, order details and signatures, each cast without
 * checking from its own key, with any failure rethrown as an InAppPurchaseException.
 */
package com.landarix.inapppurchase.thirdparty.impl.android;

import android.os.Bundle;

import com.landarix.inapppurchase.InAppPurchaseException;
import com.landarix.inapppurchase.model.OrderDetail;
import com.landarix.inapppurchase.model.OrderDetailList;
import com.landarix.inapppurchase.model.SKU;
import com.landarix.inapppurchase.model.Signature;
import com.landarix.inapppurchase.thirdparty.service.ownedproducts.GetUserOwnedProductsResponse;

import java.util.Collection;

final class GetUserOwnedProductsResponseImpl extends CommonResponseImpl 
		implements GetUserOwnedProductsResponse {

	public GetUserOwnedProductsResponseImpl(Bundle data) throws Throwable {
		super(data);
	}

	@Override
	public Collection<SKU> getSKUList() throws InAppPurchaseException {
		try{
			// A missing key gives null here, because Bundle.getSerializable returns null and the
			// cast accepts it.
			return (Collection<SKU>)data.getSerializable("skuList");
		}catch(Throwable t){
			throw new InAppPurchaseException(t);
		}
	}

	@Override
	public Collection<OrderDetail> getOrderDetailList() 
			throws InAppPurchaseException {
		try{
			// Each call builds a new OrderDetailList and invalidates every order ID in it; a
			// missing "orderDetailList" key makes addAll throw NullPointerException, which
			// surfaces as an InAppPurchaseException.
			OrderDetailList list = new OrderDetailList((Collection<OrderDetail>)data.getSerializable("orderDetailList"));
			list.invalidateOrderID();
			return list;
		}catch(Throwable t){
			throw new InAppPurchaseException(t);
		}
	}

	@Override
	public Collection<Signature> getSignatureList() 
			throws InAppPurchaseException {
		try{
			return (Collection<Signature>)data.getSerializable("signatureList");
		}catch(Throwable t){
			throw new InAppPurchaseException(t);
		}
	}
	
}
