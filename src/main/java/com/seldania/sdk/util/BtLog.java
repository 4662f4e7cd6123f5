/*
 * Routes SDK messages to Android's log, dropping any whose priority is below one static threshold
 * that starts at WARN. Every public overload ends in the private log method, which does the
 * filtering. The tagless overloads use the SDK's fixed tag, and the Throwable overloads append the
 * stack trace after a newline.
 */
package com.seldania.sdk.util;

import android.util.Log;

/**
 * The SDK's log: messages below the level set by setLogLevel are dropped.
 */
public class BtLog {

    private static final String TAG = "SeldaNia";
    private static int logLevel = Log.WARN;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void log(int priority, String msg) {
        log(TAG, priority, msg);
    }

    public static void log(int priority, String msg, Throwable t) {
        log(TAG, priority, msg + '\n' + Log.getStackTraceString(t));
    }

    public static void d(String tag, String format, Object... args) {
        log(tag, Log.DEBUG, String.format(format, args));
    }

    public static void w(String tag, String format, Object... args) {
        log(tag, Log.WARN, String.format(format, args));
    }

    public static void e(String tag, String msg) {
        log(tag, Log.ERROR, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        log(tag, Log.ERROR, msg + '\n' + Log.getStackTraceString(t));
    }

    private static void log(String tag, int priority, String msg) {
        // Android priorities rise from VERBOSE to ASSERT. With the default WARN, a DEBUG message
        // from d is dropped while w and e pass. d and w have already run String.format by this
        // point, even for a dropped message.
        if (priority >= logLevel) {
            Log.println(priority, tag, msg);
        }
    }
}
