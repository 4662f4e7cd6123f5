/*
 * Serializable holder of a signature string, read through getSignature, which may throw
 * InAppPurchaseException.
 */
package com.landarix.inapppurchase.model;

import java.io.Serializable;

import com.landarix.inapppurchase.InAppPurchaseException;

public interface Signature extends Serializable{
	String getSignature() throws InAppPurchaseException;
}
