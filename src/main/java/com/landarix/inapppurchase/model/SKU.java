/*
 * A product identifier whose string value is read through getIdValue, which may throw
 * InAppPurchaseException.
 */
package com.landarix.inapppurchase.model;

import java.io.Serializable;

import com.landarix.inapppurchase.InAppPurchaseException;

public interface SKU extends Serializable{
	String getIdValue() throws InAppPurchaseException;
}
