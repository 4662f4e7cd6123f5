/*
 * Sends event strings from Java to a named method on a Unity GameObject through UnityPlayer.
 */
package com.supersonic;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

public class SupersonicUnityManager {

    protected static Activity getActivity() {
        return UnityPlayer.currentActivity;
    }

    protected static void sendUnityEvent(String gameobject, String method, String message) {
        // Nothing is sent while Unity has no current activity, and a null message goes out as an
        // empty string.
        Activity activity = getActivity();
        if (activity != null) {

            if (message != null) {
                UnityPlayer.UnitySendMessage(gameobject, method, message);
            } else {
                UnityPlayer.UnitySendMessage(gameobject, method, "");
            }
        }
    }

}
