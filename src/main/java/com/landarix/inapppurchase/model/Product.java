/*
 * Read-only view of a purchasable item: its SKU, price, coin amount, title and description, each
 * getter able to throw InAppPurchaseException.
 */
package com.landarix.inapppurchase.model;

import java.io.Serializable;

import com.landarix.inapppurchase.InAppPurchaseException;

public interface Product extends Serializable{
	SKU getSKU() throws InAppPurchaseException;
	double getPrice() throws InAppPurchaseException;
	int getCoinAmount() throws InAppPurchaseException;
	String getTitle() throws InAppPurchaseException;
	String getDescription() throws InAppPurchaseException;
}
