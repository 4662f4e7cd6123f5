/*
 * Thin wrappers that send every SDK message to Logcat under one tag, at the level the method name
 * picks; the logException and logError helpers all end in error.
 */
package com.belrefen;

import android.util.Log;

/**
 * The SDK's log, on android.util.Log under the tag "OpenBack".
 */
class Logger {

    private static final String TAG = "OpenBack";

    static void verbose(String message) {
        Log.v(TAG, message);
    }

    static void debug(String message) {
        Log.d(TAG, message);
    }

    static void debug(String message, Throwable t) {
        Log.d(TAG, message, t);
    }

    static void info(String message) {
        Log.i(TAG, message);
    }

    static void warn(String message) {
        Log.w(TAG, message);
    }

    static void error(String message) {
        Log.e(TAG, message);
    }

    static void error(Throwable t) {
        // String.valueOf turns a null exception message into the text "null", so an exception
        // without a message still logs its stack trace.
        Log.e(TAG, String.valueOf(t.getMessage()), t);
    }

    static void error(String message, Throwable t) {
        Log.e(TAG, message, t);
    }

    static void alert(String message) {
        // wtf is Log's level for conditions that should never happen.
        Log.wtf(TAG, message);
    }

    static void logException(Throwable t) {
        error(t);
    }

    static void logError(Throwable t) {
        error(t);
    }

    static void logError(String message, Throwable t) {
        error(message, t);
    }
}
