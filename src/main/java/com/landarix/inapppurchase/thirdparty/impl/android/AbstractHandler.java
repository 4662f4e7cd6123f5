/*
 * Base reply handler for one service request: each reply first unbinds the connection, then its
 * code is checked against the one the subclass expects and is either passed to onResponse or
 * reported as an internal error. Subclasses use codes 1 to 4, matching the code their connection
 * sent.
 */
package com.landarix.inapppurchase.thirdparty.impl.android;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Message;

import com.landarix.inapppurchase.InAppPurchaseException;
import com.landarix.inapppurchase.thirdparty.service.AsyncWithUnbindServiceListener;

abstract class AbstractHandler extends Handler{
	private final int what;
	private final AsyncWithUnbindServiceListener listener;
	private final Context context;
	private final ServiceConnection serviceConnection;
	
	AbstractHandler(int what, AsyncWithUnbindServiceListener listener, Context context, ServiceConnection serviceConnection){
		this.what = what;
		this.listener = listener;
		this.context = context;
		this.serviceConnection = serviceConnection;
	}
	
	@Override
    public void handleMessage(Message msg) {
		try{
			// This runs for every reply, including unexpected ones and replies that carry an
			// error, so the service is unbound either way; an unbind failure is reported, but the
			// reply is still handled.
			context.unbindService(serviceConnection);
		}catch(Throwable t){
			this.listener.onUnbindError(t);
		}
    	
    	try{
	    	if(msg.what == what){
	    		try{
		    		Throwable throwable = (Throwable)msg.getData().getSerializable("&throwable");
		    		if(throwable != null){
		    			this.listener.onInternalError(throwable);
		    		}else{
		    			onResponse(msg);
		    		}
	    		}catch(Throwable t){
	    			this.listener.onInternalError(t);
	    		}
	    	}else{
	    		// For example, a reply with what 3 that reaches a handler built with 2 reports
	    		// "Unexpected response: 3, expecting 2".
	    		this.listener.onInternalError(new InAppPurchaseException("Unexpected response: "+msg.what+", expecting "+what));
	    	}
    	}catch(Throwable t){
    		t.printStackTrace();
    	}
	}
	
	public abstract void onResponse(Message msg);
}
