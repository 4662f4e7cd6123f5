/*
 * Base connection for one request: a subclass sends its message from onServiceConnected using
 * prepareMessage, and a disconnect is reported to the listener as an internal error.
 */
package com.landarix.inapppurchase.thirdparty.impl.android;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;

import com.landarix.inapppurchase.InAppPurchaseException;
import com.landarix.inapppurchase.service.AsyncListener;

abstract class AbstractServiceConnection implements ServiceConnection{
	private final AsyncListener listener;
	protected final Context context;
	
	AbstractServiceConnection(AsyncListener listener, Context context){
		this.listener = listener;
		this.context = context;
	}
	
	@Override
	public abstract void onServiceConnected(ComponentName name, IBinder binder);
	
	protected Message prepareMessage(int code){
		// what carries the request code, and arg1 and arg2 are zero; the handler later compares
		// the reply's what with this code.
		Message msg = Message.obtain(null, code, 0, 0);
		Bundle b = msg.getData();
		b.putString("packageName", this.context.getPackageName());
		String appName = this.context.getApplicationInfo().name;
		// When ApplicationInfo.name is null, the string from the app's label resource is sent as
		// appName instead.
		if(appName == null){
			appName = context.getString(this.context.getApplicationInfo().labelRes);
		}
		b.putString("appName", appName);
		return msg;
	}
	
	@Override
	public void onServiceDisconnected(ComponentName name){
		this.listener.onInternalError(new InAppPurchaseException("disconnected"));
	}
}
