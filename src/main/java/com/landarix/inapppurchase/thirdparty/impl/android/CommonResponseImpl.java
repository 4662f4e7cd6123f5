/*
 * Base for reply wrappers: keeps the reply Bundle and rethrows any Throwable stored under
 * "&throwable", so a response object exists only for a reply that has none.
 */
package com.landarix.inapppurchase.thirdparty.impl.android;

import android.os.Bundle;

import com.landarix.inapppurchase.thirdparty.service.CommonResponse;

class CommonResponseImpl implements CommonResponse{
	protected final Bundle data;
	
	public CommonResponseImpl(Bundle data) throws Throwable{
		this.data = data;
		Throwable throwable = (Throwable)data.getSerializable("&throwable");
		if(throwable != null){
			throw throwable;
		}		
	}
}
