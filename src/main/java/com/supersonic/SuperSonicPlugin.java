/*
 * Bridges a Unity game to a publisher ad SDK agent. Calls coming from Unity are posted to the
 * current activity's UI thread and forwarded to the agent. The SDK's state callbacks come back to
 * this object and are turned into JSON strings, which are sent to a fixed Unity game object.
 * Optional extra parameters arrive as a JSON object string and are flattened to a string map.
 * SDKPluginType=Unity is added to that map before it is passed on.
 */
package com.supersonic;

import android.app.Activity;
import android.util.Log;

import com.lanrania.sdk.android.BrandConnectParameters;
import com.lanrania.sdk.android.LanraNiaPublisherAgent;
import com.lanrania.sdk.android.listeners.OnBrandConnectStateChangedListener;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SuperSonicPlugin implements OnBrandConnectStateChangedListener 
{

	static final String TAG = "SSA SDK Unity";

	/**
	 * Created lazily by instance() and then reused, so the object registered as the SDK listener
	 * is the same one Unity calls into.
	 */
	private static SuperSonicPlugin _instance;
	
	public static SuperSonicPlugin instance()
	{
		if (_instance == null)
		{
			_instance = new SuperSonicPlugin();
		}
		return _instance;
	}
	
	private Activity getActivity()
	{
		return UnityPlayer.currentActivity;
	}
	
	/**
	 * When Unity has no current activity, the message is only logged and not delivered, so a
	 * callback arriving at that point is lost to the game.
	 */
	private void UnitySendMessage(String gameObject, String func, String params)
	{
		
		Activity activity = getActivity();
		if(activity != null)
		{
			UnityPlayer.UnitySendMessage(gameObject, func, params);
		}
		else
		{
			Log.i(TAG, "UnitySendMessage: " + gameObject + ", " + func + ", " + params);
		}
	}
	
	/**
	 * Returns null for null or empty input and for text that does not parse as a JSON object.
	 * Otherwise each top-level value is read with getString, so a number becomes its text; for
	 * example {"a":1} gives a mapped to "1". A key whose value cannot be read is logged and left
	 * out.
	 */
	private Map<String, String> fromJSON(String json)
	{
		if(json == null || json.length() == 0) return null;
		
		Map<String, String> map = new HashMap<String, String>();
		JSONObject jobj;
		
		// deserialize js
		try 
		{
			jobj = new JSONObject(json);
		} 
		catch (JSONException e1) 
		{
			Log.i(TAG, "failed to parse userInfoJSON: " + e1.getMessage());
			return null;
		}
		
		Iterator<String> iter = jobj.keys();
		while(iter.hasNext())
		{
			String key = iter.next();
			try 
			{
				String value = jobj.getString(key);
				map.put(key, value);
			} 
			catch (JSONException e) 
			{
				Log.i(TAG, "failed to extract userInfo paramter for key: " + key + ", error: "+e.getMessage());
			}
		}
		
		return map;
	}
	
	public void initializeBrandConnect(final String applicationKey, final String applicationUserId, final boolean rewardedVideoEnabled, final String additionalParamsJson)
	{
		
		// The activity is read once here, only to post the work; inside the runnable, getActivity
		// reads the current activity again for the SDK calls.
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				// Both a missing or empty string and JSON that fromJSON rejects end up as an empty
				// map, so SDKPluginType is added in every case.
				Map<String,String> additionalParams = (additionalParamsJson == null || additionalParamsJson.length() <= 0) ? new HashMap<String, String>() : fromJSON(additionalParamsJson);
				if (additionalParams == null)
				{
					additionalParams = new HashMap<String, String>();
				}
				additionalParams.put("SDKPluginType","Unity");
				// Passing this plugin as the listener is what routes the SDK's callbacks to the
				// methods at the bottom of the class.
				LanraNiaPublisherAgent.getInstance(SuperSonicPlugin.this.getActivity()).initializeBrandConnect(SuperSonicPlugin.this.getActivity(), applicationKey, applicationUserId, SuperSonicPlugin.this, additionalParams);
			};
		});
	}
	
	public void showBrandConnect()
	{
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				LanraNiaPublisherAgent.getInstance(SuperSonicPlugin.this.getActivity()).showBrandConnect(SuperSonicPlugin.this.getActivity());
			}
		});
	}
	
	/**
	 * Each lifecycle method posts a single agent call to the UI thread and looks the agent up
	 * again through getInstance with the current activity.
	 */
	public void applicationResumed()
	{
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				LanraNiaPublisherAgent.getInstance(SuperSonicPlugin.this.getActivity()).applictionResumed();		
			}
		});
	}
	
	public void applicationPaused()
	{
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				LanraNiaPublisherAgent.getInstance(SuperSonicPlugin.this.getActivity()).applictionPaused();		
			}
		});
	}
	
	public void applicationRestarted()
	{
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				LanraNiaPublisherAgent.getInstance(SuperSonicPlugin.this.getActivity()).applicationRestarted(SuperSonicPlugin.this.getActivity());		
			}
		});
	}
	
	public void applicationStopped()
	{
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				LanraNiaPublisherAgent.getInstance(SuperSonicPlugin.this.getActivity()).applictionStopped(SuperSonicPlugin.this.getActivity());		
			}
		});
	}
	
	public void release()
	{
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				LanraNiaPublisherAgent.getInstance(SuperSonicPlugin.this.getActivity()).release();		
			}
		});
	}
	
	public void showOfferWall(final String applicationKey, final String applicationUserId, final boolean oldOfferWallVersionEnabled, final String additionalParamsJson) 
	{
		
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable() 
		{
			
			@Override
			public void run() 
			{					
				// Same parameter handling as in initializeBrandConnect, with the test written the
				// other way round: any non-empty string is parsed, and a parse failure falls back
				// to an empty map.
				Map<String,String> additionalParams = (additionalParamsJson != null && additionalParamsJson.length() > 0) ? fromJSON(additionalParamsJson) : new HashMap<String, String>();
				if (additionalParams == null)
				{
					additionalParams = new HashMap<String, String>();
				}
				additionalParams.put("SDKPluginType","Unity");
				LanraNiaPublisherAgent.getInstance(SuperSonicPlugin.this.getActivity()).showOfferWall(SuperSonicPlugin.this.getActivity(), applicationKey, applicationUserId, additionalParams);
			} 
		});
	}
	
	
	// ================================================================
	// OnBrandConnectStateChangedListener
	// ================================================================
	
	@Override
	public void noMoreOffers() 
	{
		// The callback has no data, so an empty string is sent as the parameter.
		UnitySendMessage("SuperSonicAndroidManager", "noMoreOffers", "");
	}

	@Override
	public void onAdFinished(String campaign, int credits) 
	{
		Map<String,Object> paramsMap = new HashMap<String,Object>();
		paramsMap.put("campaignName", campaign);
		// credits is boxed as an Integer, so the JSON holds a number; for example, campaign "x"
		// with 5 credits sends campaignName "x" and receivedCredits 5.
		paramsMap.put("receivedCredits", credits);
		
		JSONObject jobj = new JSONObject(paramsMap);
		String jsonStr = jobj.toString();
		UnitySendMessage("SuperSonicAndroidManager", "onAdFinished", jsonStr);
	}

	@Override
	public void onInitFail(String error) 
	{
		Map<String,Object> paramsMap = new HashMap<String,Object>();
		paramsMap.put("description", error);
		
		JSONObject jobj = new JSONObject(paramsMap);
		String jsonStr = jobj.toString();
		UnitySendMessage("SuperSonicAndroidManager", "onInitFail", jsonStr);
	}

	@Override
	public void onInitSuccess(BrandConnectParameters parameters) 
	{
		Map<String,Object> paramsMap = new HashMap<String,Object>();
		// The three values come from the SDK's parameters object and are serialized as JSON values
		// of whatever types its getters return.
		paramsMap.put("availableAds", parameters.getAvailableAds());
		paramsMap.put("firstAdCredit", parameters.getFirstAdCredit());
		paramsMap.put("totalCredits", parameters.getTotalCredits());
		
		JSONObject jobj = new JSONObject(paramsMap);
		String jsonStr = jobj.toString();
		UnitySendMessage("SuperSonicAndroidManager", "onInitSuccess", jsonStr);
	}
}
