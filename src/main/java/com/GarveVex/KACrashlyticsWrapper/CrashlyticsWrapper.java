/*
 * Turns a message and a text stack trace into a built Throwable for Crashlytics, and starts
 * Crashlytics or toggles its debug mode.
 */
package com.GarveVex.KACrashlyticsWrapper;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class CrashlyticsWrapper {

	public static void LogException(String message, String stacktrace) {
	    // Splits where a carriage return occurs, with an optional newline before it; text broken
	    // only by newlines stays one frame.
	    String[] lines = stacktrace.split("\\n?\\r");
	    StackTraceElement[] st = new StackTraceElement[lines.length];
	    
	    Throwable t = new Throwable(message);
	    int i = 0;
	    for (String line : lines) {
	        st[i] = new StackTraceElement(line, "", "", 0);
	        Log.d("Crashlytics >>>", line);
	        i++;
	    }
	    t.initCause(new Throwable (message));
	    t.setStackTrace(st);
	    Crashlytics.logException(t);
	}

	public static void SetDebugMode(boolean flag) {
		Log.d("JumpStart", "<<<<< SetDebugMode " + flag + " >>>>>>>>>>");
		
		Crashlytics CL = Crashlytics.getInstance();
		if (CL != null) {
            CL.setDebugMode(flag);
		}
	}

	public static void Start(Context context) {
		Log.d("JumpStart", "<<<<< Start CrahReporting >>>>>>>>>>");
		Crashlytics.start(context);
	}
}
