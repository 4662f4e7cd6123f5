/*
 * Reads the active network from ConnectivityManager to tell whether the device is connected at
 * all, or connected over Wi-Fi.
 */
package com.belrefen;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class NetworkUtils {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network gives null, and both checks then
        // answer false.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A connection over mobile data or any other type returns false here.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
