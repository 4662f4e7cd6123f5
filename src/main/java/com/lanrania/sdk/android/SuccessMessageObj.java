package com.lanrania.sdk.android;

import android.content.Context;

import java.util.Map;

/**
 * Bundles the context with the key, user id and extra parameters. Every field is stored by
 * reference exactly as passed, so the map and context stay shared with the caller and any of them
 * may be null.
 */
public class SuccessMessageObj {
	
	/**
	 * Holding a Context reference keeps that context reachable for as long as this object is.
	 */
	private Context context;
	private String applicationKey;
	private String applicationUserId;
	private Map<String, String> extraParameters;  

	public SuccessMessageObj(Context context, String applicationKey, String applicationUserId, Map<String, String> extraParameters) {
		this.context = context;
		this.applicationKey = applicationKey; 
		this.applicationUserId = applicationUserId;
		this.extraParameters = extraParameters;
	}

	/**
	 * Gets the context.
	 *
	 * @return the context
	 */
	public Context getContext() {
		return context;
	}

	/**
	 * Sets the context.
	 *
	 * @param context the new context
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Gets the application key.
	 *
	 * @return the application key
	 */
	public String getApplicationKey() {
		return applicationKey;
	}

	/**
	 * Sets the application key.
	 *
	 * @param applicationKey
	 *            the new application key
	 */
	public void setApplicationKey(String applicationKey) {
		this.applicationKey = applicationKey;
	}

	/**
	 * Gets the application user id.
	 *
	 * @return the application user id
	 */
	public String getApplicationUserId() {
		return applicationUserId;
	}

	/**
	 * Sets the application user id.
	 *
	 * @param applicationUserId
	 *            the new application user id
	 */
	public void setApplicationUserId(String applicationUserId) {
		this.applicationUserId = applicationUserId;
	} 
	
	/**
	 * The map is kept by reference, so later changes made by the caller are visible through
	 * getExtraParameters.
	 */
	public void setExtraParameters(Map<String, String> extraParameters){
		this.extraParameters = extraParameters;
	}
	
	public Map<String, String> getExtraParameters(){
		return extraParameters;
	}
 
	 
}
