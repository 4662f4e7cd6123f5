/*
 * Lazily creates one shared Volley RequestQueue and hands it out through a single instance. The
 * first getInstance call's context builds the queue, and later calls ignore their context
 * argument.
 */
package com.lanrania.sdk.data;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.lanrania.sdk.volley.toolbox.Volley;

public class ISRequestQueue {
    private static RequestQueue mQueue = null;
    private static ISRequestQueue mISRequestQueue = null;

    private ISRequestQueue(Context context) {
        mQueue = Volley.newRequestQueue(context,null,false);
    }

    public static ISRequestQueue getInstance(Context context){
        if(mISRequestQueue != null)
            return mISRequestQueue;
        else {
            mISRequestQueue = new ISRequestQueue(context);
            return mISRequestQueue;
        }
    }

    public RequestQueue getQueue(){
        return mQueue;
    }
}
