/*
 * Gives device facts: an identifier that falls back to the SDK's user id, and the running API
 * level.
 */
package com.belrefen;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

class DeviceUtils {

    /** The Android id, or the SDK's own installation id where there is none. */
    static String getFallbackId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // When ANDROID_ID is missing or empty, the result comes from UserInfoProvider instead.
        if (id == null || id.length() == 0) {
            id = UserInfoProvider.getUserId(context);
        }
        return id;
    }

    static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
