/*
 * Gives the Localytics Unity bridge a lazily created shared LocalyticsPlugin, the current Unity
 * activity, and a converter from a flat JSON object to a string map.
 */
package com.ixsafen;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the Localytics bridge stands on: its one instance, Unity's activity and the JSON helper.
 */
public class LocalyticsPluginBase
{
	private static LocalyticsPlugin _instance;


	public static LocalyticsPlugin instance()
	{
		// Created on the first call; later calls return the same instance.
		if( _instance == null )
			_instance = new LocalyticsPlugin();

		return _instance;
	}


	protected Activity getActivity()
	{
		return UnityPlayer.currentActivity;
	}


	/**
	 * Null for null, empty or unparsable JSON; a value that can't be read is left out.
	 */
	protected Map<String, String> fromJSON( String json )
	{
		if( json == null || json.length() == 0 )
			return null;

		JSONObject jobj;
		try
		{
			jobj = new JSONObject( json );
		}
		catch( JSONException e )
		{
			Log.i( "LocalyticsPlugin", "failed to parse JSON: " + e.getMessage() );
			return null;
		}

		Map<String, String> map = new HashMap<String, String>();
		Iterator<String> iter = jobj.keys();
		while( iter.hasNext() )
		{
			String key = iter.next();
			try
			{
				// Each key is read as a string. A key whose value fails to read is logged and
				// skipped, and the remaining keys are still collected.
				map.put( key, jobj.getString( key ) );
			}
			catch( JSONException e )
			{
				Log.i( "LocalyticsPlugin", "failed to read key " + key + ": " + e.getMessage() );
			}
		}
		return map;
	}
}
