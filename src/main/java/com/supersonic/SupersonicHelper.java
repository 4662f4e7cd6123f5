/*
 * Turns a JSON object string into a map of String keys to String values, and can tag the map with
 * an "SDKPluginType" entry of "Unity". getExtraParamsFromJson passes the parsing to jsonToDict and
 * turns its null result for null, empty or unparsable input into an empty map, so callers always
 * get a map they can add to.
 */
package com.supersonic;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SupersonicHelper {

    /**
     * Convert extra params from JsonString to Map
     * and add the Unity SDKPluginType
     */
    protected static Map<String, String> getExtraParamsFromJson( final String extraParamsStr ) {
        // The one-argument form always adds the plugin type tag.
        return getExtraParamsFromJson(extraParamsStr, true);
    }

    /**
     * Convert extra params from JsonString to Map
     * and add the Unity SDKPluginType when addPluginType is set
     */
    protected static Map<String, String> getExtraParamsFromJson( final String extraParamsStr,
                                                                            final Boolean addPluginType) {
        Map<String,String> extraParamsMap = new HashMap<String, String>();
        // A null or empty string skips parsing and keeps the empty map.
        if (extraParamsStr != null && extraParamsStr.length() > 0)
            extraParamsMap = jsonToDict(extraParamsStr);
        // jsonToDict returns null for unparsable input
        if (extraParamsMap == null)
            extraParamsMap = new HashMap<String, String>();
        // The tag is put after parsing, so a "SDKPluginType" key from the JSON is overwritten with
        // "Unity".
        if(addPluginType)
            extraParamsMap.put("SDKPluginType", "Unity");
        return extraParamsMap;
    }


    /**
     * Convert userInfoJSON to Map
     */
    protected static Map<String, String> jsonToDict(String userInfoJSON) {

        if (userInfoJSON == null) {
            return null;
        }

        if (userInfoJSON.length() == 0) {
            return null;
        }

        Map<String, String> userInfo = new HashMap<String, String>();

        JSONObject json;

        try {
            json = new JSONObject(userInfoJSON);
        }
        catch (JSONException e) {
            Log.i(SuperSonicPlugin.TAG, "failed to parse userInfoJSON: " + e.getMessage());
            return null;
        }

        // Only top-level keys are read; a key whose value getString rejects is logged and skipped,
        // so the map can hold fewer keys than the JSON object.
        for (Iterator<String> iter = json.keys(); iter.hasNext();) {
            String key = iter.next();

            try {
                userInfo.put(key, json.getString(key));
            }
            catch (JSONException e) {
                Log.i(SuperSonicPlugin.TAG, "failed to extract userInfo paramter for key: " + key + ", error: " + e.getMessage());
            }
        }

        return userInfo;
    }
}
