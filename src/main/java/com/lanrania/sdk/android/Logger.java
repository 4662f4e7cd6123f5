/*
 * Logs at info level; String.valueOf turns a null message into the text null before Log.i sees it.
 */
package com.lanrania.sdk.android;

import android.util.Log;

public class Logger {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
