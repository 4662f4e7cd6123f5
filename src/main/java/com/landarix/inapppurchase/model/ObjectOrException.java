/*
 * Carries either a result or an InAppPurchaseException. get throws the exception if one was set,
 * even when an object was set too. Otherwise it returns the object, or null if neither was set.
 */
package com.landarix.inapppurchase.model;

import java.io.Serializable;

import com.landarix.inapppurchase.InAppPurchaseException;

/**
 * A value sent by the store, or the exception the store raised in its place.
 */
public class ObjectOrException<T> implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private T object;
	private InAppPurchaseException exception;
	
	public void setObject(T object) {
		this.object = object;
	}
	
	public void setException(InAppPurchaseException exception) {
		this.exception = exception;
	}
	
	public T get() throws InAppPurchaseException{
		if(exception != null){
			throw exception;
		}
		return object;
	}
}
