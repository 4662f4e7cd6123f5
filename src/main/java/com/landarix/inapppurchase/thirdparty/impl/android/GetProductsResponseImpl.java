/*
 * Reads product details from a code-2 reply Bundle; each getter casts one entry without checking
 * it and wraps any failure, such as a ClassCastException, in an InAppPurchaseException.
 */
package com.landarix.inapppurchase.thirdparty.impl.android;

import android.os.Bundle;

import com.landarix.inapppurchase.InAppPurchaseException;
import com.landarix.inapppurchase.model.Product;
import com.landarix.inapppurchase.thirdparty.service.products.GetProductsResponse;

import java.util.Collection;
import java.util.Currency;

final class GetProductsResponseImpl extends CommonResponseImpl implements GetProductsResponse {
	
	GetProductsResponseImpl(Bundle data) throws Throwable{
		super(data);
	}

	@Override
	public Collection<Product> getProductList() throws InAppPurchaseException{
		try{
			// A missing "productList" key yields null rather than an exception, and the cast does
			// not check element types.
			return (Collection<Product>)data.getSerializable("productList");
		}catch(Throwable t){
			throw new InAppPurchaseException(t);
		}
	}

	@Override
	public Currency getCurrency() throws InAppPurchaseException{
		try{
			return (Currency)data.getSerializable("currency");
		}catch(Throwable t){
			throw new InAppPurchaseException(t);
		}
	}
	
	@Override
	public boolean isNabiModeRunning() throws InAppPurchaseException {
		try{
			// Bundle.getBoolean returns false when "inNabiMode" is absent.
			return this.data.getBoolean("inNabiMode");
		}catch(Throwable t){
			throw new InAppPurchaseException(t);
		}
	}
}
