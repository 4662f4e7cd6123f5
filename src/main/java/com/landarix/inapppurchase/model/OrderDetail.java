/*
 * Read-only view of a store order. Each getter may throw the InAppPurchaseException the store gave
 * for that field.
 */
package com.landarix.inapppurchase.model;

import java.io.Serializable;

import com.landarix.inapppurchase.InAppPurchaseException;

public interface OrderDetail extends Serializable{
	PurchaseState getPurchaseState() throws InAppPurchaseException;
	SKU getSKU() throws InAppPurchaseException;
	String getPurchaseToken() throws InAppPurchaseException;
}
