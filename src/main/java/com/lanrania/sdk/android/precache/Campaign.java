package com.lanrania.sdk.android.precache;

/**
 * A campaign of the blocking campaigns queue that CacheManager stores.
 */
public class Campaign {
}
