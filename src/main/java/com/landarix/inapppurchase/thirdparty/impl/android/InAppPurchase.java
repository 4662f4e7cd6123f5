/*
 * Static factory for the Android controller: each call returns a new InAppPurchaseControllerImpl
 * tied to the given context and intent action.
 */
package com.landarix.inapppurchase.thirdparty.impl.android;

import android.content.Context;

import com.landarix.inapppurchase.thirdparty.InAppPurchaseController;

public final class InAppPurchase {
	private InAppPurchase(){
	}
	
	public static InAppPurchaseController getInstance(Context context, String action){
		return new InAppPurchaseControllerImpl(context, action);
	}
}
