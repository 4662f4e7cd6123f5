/*
 * Wraps the private "openback" SharedPreferences file and gives typed access to a few of its keys.
 * Other classes also read and write the file directly through get. Every setter uses apply, so
 * later reads see the value at once while the disk write finishes in the background.
 */
package com.belrefen;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored values, in the "openback" preferences.
 */
class Prefs {

    private static final String SYSTEM_TYPE_ID = "Android";

    static SharedPreferences get(Context context) {
        return context.getSharedPreferences("openback", Context.MODE_PRIVATE);
    }

    static String getSdkAppId(Context context) {
        return get(context).getString("SdkAppId", "");
    }

    static void setSdkAppId(Context context, String appCode) {
        get(context).edit().putString("SdkAppId", appCode).apply();
    }

    static String getSystemTypeId() {
        return SYSTEM_TYPE_ID;
    }

    static int getFailureCount(Context context) {
        return get(context).getInt("FailureCount", 0);
    }

    static void setFailureCount(Context context, int count) {
        get(context).edit().putInt("FailureCount", count).apply();
    }

    static void setFailureTimestamp(Context context, long timestamp) {
        get(context).edit().putLong("FailureTimestamp", timestamp).apply();
    }

    static void setNextPollTime(Context context, long time) {
        get(context).edit().putLong("NextPollTime", time).apply();
    }
}
