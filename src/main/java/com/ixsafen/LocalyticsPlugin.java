/*
 * Wraps one LocalyticsSession in the plugin instance. A start call creates and opens the session
 * and marks it started, and the static onPause and onResume then close or reopen it and upload it.
 * The tagging and data setters call the session directly, so they need a start first.
 */
package com.ixsafen;

import com.localytics.android.LocalyticsSession;

import java.util.Arrays;
import java.util.Map;

public class LocalyticsPlugin extends LocalyticsPluginBase
{
	private LocalyticsSession _session;
	private boolean _sessionStarted;


	// Manually handle our Activity lifecycle
	public static void onPause()
	{
		// close/upload the session on pause
		if( instance()._sessionStarted )
		{
			instance()._session.close();
			instance()._session.upload();
		}
	}


	public static void onResume()
	{
		// open/upload the session on resume
		if( instance()._sessionStarted )
		{
			instance()._session.open();
			instance()._session.upload();
		}
	}


	public void setCustomerData( String key, String value )
	{
		_session.setCustomerData( key, value );
	}


	public void setLoggingEnabled( boolean enabled )
	{
		LocalyticsSession.setLoggingEnabled( enabled );
	}


	public void setProfileAttribute( String attributeName, String attributeValue )
	{
		_session.setProfileAttribute( attributeName, attributeValue );
	}


	public void startSession( String applicationKey )
	{
		startSessionWithCustomDimensions( applicationKey, null );
	}


	/**
	 * Opens a session, with custom dimension data when given.
	 * @param applicationKey
	 */
	public void startSessionWithCustomDimensions( String applicationKey, String[] customDimensions )
	{
		// The session is created once; later starts reopen it and ignore a new applicationKey.
		if( _session == null )
			_session = new LocalyticsSession( getActivity(), applicationKey );

		// open the session with custom dimensions or not!
		if( customDimensions != null && customDimensions.length > 0 )
		   _session.open( Arrays.asList( customDimensions ) );
		else
			_session.open();

		_session.upload();

		// Set only after opening, so onPause and onResume do nothing before the first start.
		_sessionStarted = true;
	}


	public void tagEvent( String eventName )
	{
		_session.tagEvent( eventName );
	}


	/**
	 * The attributes string is parsed by the inherited fromJSON into the event's key-value map.
	 */
	public void tagEventWithAttributes( String eventName, String attributes )
	{
		Map<String,String> map = fromJSON( attributes );
	    _session.tagEvent( eventName, map );
	}


	public void tagScreen( String screenName )
	{
		_session.tagScreen( screenName );
	}

}
