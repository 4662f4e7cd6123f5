package com.lanrania.sdk.android.precache;

import org.json.simple.JSONObject;

/**
 * A campaign of the blocking campaigns queue that CacheManager stores, kept as its JSON fields.
 */
public class Campaign extends JSONObject {
}
