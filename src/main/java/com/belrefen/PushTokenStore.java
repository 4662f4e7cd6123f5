/*
 * Keeps the push token and the GCM sender id in the SDK preferences. Both getters return null
 * until their setter has run, and saving null removes the key.
 */
package com.belrefen;

import android.content.Context;

/**
 * The push token (FCM or GCM) and the GCM sender id it is asked for.
 */
class PushTokenStore {

    static void saveToken(Context context, String token) {
        Prefs.get(context).edit().putString("PushToken", token).apply();
    }

    static String getToken(Context context) {
        return Prefs.get(context).getString("PushToken", null);
    }

    static void setSenderId(Context context, String senderId) {
        Prefs.get(context).edit().putString("GcmSenderId", senderId).apply();
    }

    static String getSenderId(Context context) {
        return Prefs.get(context).getString("GcmSenderId", null);
    }
}
