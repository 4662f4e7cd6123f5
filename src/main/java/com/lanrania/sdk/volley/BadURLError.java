/*
 * Volley error carrying a message about an unusable request URL; mMessage holds the same text that
 * is passed to the superclass.
 */
package com.lanrania.sdk.volley;

import com.android.volley.VolleyError;

/**
 * Indicates that the request URL could not be used.
 */
@SuppressWarnings("serial")
public class BadURLError extends VolleyError {

    public String mMessage;

    public BadURLError(String message) {
        super(message);
        mMessage = message;
    }
}
