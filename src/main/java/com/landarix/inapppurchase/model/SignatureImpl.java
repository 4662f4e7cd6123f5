/*
 * Holds a signature string in an ObjectOrException wrapper and exposes both the wrapper and its
 * unwrapped value.
 */
package com.landarix.inapppurchase.model;

import com.landarix.inapppurchase.InAppPurchaseException;

public class SignatureImpl implements Signature{
	
	private static final long serialVersionUID = 1L;
	private ObjectOrException<String> signatureOOE;
	
	/**
	 * Needs setSignatureOOE first; with no wrapper this throws NullPointerException.
	 */
	public String getSignature() throws InAppPurchaseException{
		return signatureOOE.get();
	}

	public void setSignatureOOE(ObjectOrException<String> signatureOOE) {
		this.signatureOOE = signatureOOE;
	}

	public ObjectOrException<String> getSignatureOOE() {
		return signatureOOE;
	}
	
}
