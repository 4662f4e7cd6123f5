/*
 * The states a purchase can be in: purchased, canceled or refunded.
 */
package com.landarix.inapppurchase.model;

public enum PurchaseState {
	PURCHASED,
	CANCELED,
	REFUNDED;
}
