/*
 * Maps product types to and from the lowercase strings "inapp" and "subs", and reports any other
 * value as an InAppPurchaseException.
 */
package com.landarix.inapppurchase.model;

import com.landarix.inapppurchase.InAppPurchaseException;

import java.io.Serializable;

public enum ProductType implements Serializable {
	INAPP,
	SUBS;
	
	public static ProductType getInstance(String value) throws InAppPurchaseException{
		// Matching is exact and case-sensitive, so "INAPP" and null both fall through to the
		// exception.
		if("inapp".equals(value)){
			return INAPP;
		}else if("subs".equals(value)){
			return SUBS;
		}else{
			throw new InAppPurchaseException("invalid product type '"+value+"'");
		}
	}
	
	public static String toString(ProductType type) throws InAppPurchaseException{
		// A null type throws NullPointerException at the switch itself.
		switch (type) {
		case INAPP:
			return "inapp";
		case SUBS:
			return "subs";
		default:
			throw new InAppPurchaseException("invalid product type '"+type+"'");
		}
	}	
}
