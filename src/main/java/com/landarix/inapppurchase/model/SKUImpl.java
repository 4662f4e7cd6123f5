/*
 * Holds a SKU identifier inside an ObjectOrException wrapper; getInstance builds one from a plain
 * string, and getIdValue unwraps it through the wrapper's get.
 */
package com.landarix.inapppurchase.model;

import com.landarix.inapppurchase.InAppPurchaseException;

public final class SKUImpl implements SKU{
	
	private static final long serialVersionUID = 1L;
	private ObjectOrException<String> id;

	public void setId(ObjectOrException<String> id) {
		this.id = id;
	}

	public ObjectOrException<String> getId() {
		return id;
	}
	
	/**
	 * Throws NullPointerException if no wrapper was set, as with a bare new SKUImpl().
	 */
	public String getIdValue() throws InAppPurchaseException{
		return id.get();
	}
	
	public static SKU getInstance(String id){
		SKUImpl impl = new SKUImpl();
		ObjectOrException<String> idObj = new ObjectOrException<String>();
		idObj.setObject(id);
		impl.setId(idObj);
		return impl;
	}
}
