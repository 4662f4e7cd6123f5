/*
 * Checked exception the Android controller throws when bindService reports that no service could
 * be bound for the configured action; every constructor just forwards to Exception.
 */
package com.landarix.inapppurchase.thirdparty;

public class ServiceManagerNotFoundException extends Exception {
	private static final long serialVersionUID = 1L;

	public ServiceManagerNotFoundException(){
		super();
	}

	public ServiceManagerNotFoundException(String detailMessage){
		super(detailMessage);
	}
	
	public ServiceManagerNotFoundException(Throwable throwable){
		super(throwable);
	}

	public ServiceManagerNotFoundException(String detailMessage, Throwable throwable){
		super(detailMessage, throwable);
	}
}
