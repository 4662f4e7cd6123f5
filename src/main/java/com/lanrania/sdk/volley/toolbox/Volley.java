/*
 * Builds a started Volley RequestQueue, with or without a disk cache, over a given or default HTTP
 * stack.
 */
package com.lanrania.sdk.volley.toolbox;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

import java.io.File;

public class Volley {

    private static final String DEFAULT_CACHE_DIR = "volley";

    /** A started queue; responses are cached on disk only when useCache is set. */
    public static RequestQueue newRequestQueue(Context context, boolean useCache) {
        return newRequestQueue(context, null, useCache);
    }

    /** As above, over the given stack, or HttpURLConnection when it is null. */
    public static RequestQueue newRequestQueue(Context context, HttpStack stack, boolean useCache) {
        // The disk cache lives in a volley folder under the app's cache directory; NoCache keeps
        // nothing, so every request goes to the network.
        Cache cache = useCache ? new DiskBasedCache(new File(context.getCacheDir(), DEFAULT_CACHE_DIR)) : new NoCache();
        RequestQueue queue = new RequestQueue(cache, new BasicNetwork(stack == null ? new HurlStack() : stack));
        // Started before returning, so requests added by callers are dispatched without any
        // further start call.
        queue.start();
        return queue;
    }
}
