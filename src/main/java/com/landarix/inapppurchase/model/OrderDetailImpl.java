/*
 * Implements OrderDetail with one ObjectOrException per field, filled by setters. Each getter
 * either returns its value or rethrows the exception stored for that field.
 */
package com.landarix.inapppurchase.model;

import com.landarix.inapppurchase.InAppPurchaseException;

public class OrderDetailImpl implements OrderDetail{
	
	private static final long serialVersionUID = 1L;
	private ObjectOrException<String> orderId;
	private ObjectOrException<PurchaseState> purchaseState;
	private ObjectOrException<SKU> sku;
	private ObjectOrException<String> purchaseToken;
	
	public void setOrderId(ObjectOrException<String> orderId) {
		this.orderId = orderId;
	}
	
	public void setPurchaseState(ObjectOrException<PurchaseState> purchaseState) {
		this.purchaseState = purchaseState;
	}
	
	public void setSKU(ObjectOrException<SKU> sku) {
		this.sku = sku;
	}
	
	public void setPurchaseToken(ObjectOrException<String> purchaseToken) {
		this.purchaseToken = purchaseToken;
	}
	
	/** The store's own order id is not handed on to the app. */
	public void invalidateOrderId(){
		this.orderId = null;
	}
	
	/**
	 * The holder must have been set. Without a setPurchaseState call the field is null and this
	 * throws NullPointerException, as the other getters do for theirs.
	 */
	public PurchaseState getPurchaseState() throws InAppPurchaseException{
		return purchaseState.get();
	}
	
	public SKU getSKU() throws InAppPurchaseException{
		return sku.get();
	}
	
	public String getPurchaseToken() throws InAppPurchaseException{
		return purchaseToken.get();
	}
}
