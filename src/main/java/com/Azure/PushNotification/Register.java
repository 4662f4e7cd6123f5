/*
 * Native entry point that Unity constructs to set up GCM push through a notification hub. The
 * constructor stores the sender ID and title, then creates the GCM client and the NotificationHub
 * on UnityPlayer.currentActivity, so that activity must exist. It then hands NotificationHandler
 * to the notifications library on the UI thread and starts registration. Registration gets a GCM
 * ID, registers it with the hub under the given tags, and reports the hub registration ID or the
 * exception text to Unity.
 */
package com.Azure.PushNotification;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.microsoft.windowsazure.messaging.NotificationHub;
import com.microsoft.windowsazure.notifications.NotificationsManager;
import com.unity3d.player.UnityPlayer;

public class Register {
    /**
     * NotificationHandler logs under this same tag.
     */
    public static final String LOG_TAG = "KAAzure";
    private final String mSenderID;

    GoogleCloudMessaging mGCM;
    NotificationHub mHub;

    public Register(String hubName, String hubListenConnectionString, String senderId, String title, String[] inTags) {

        Log.v(LOG_TAG, "Inside Native code");

        mSenderID = senderId;
        // The field is static, so this title applies to every later notification
        // NotificationHandler shows.
        NotificationHandler.Title = title;
        mGCM = GoogleCloudMessaging.getInstance(UnityPlayer.currentActivity);

        mHub = new NotificationHub(hubName, hubListenConnectionString,
                UnityPlayer.currentActivity);

        // runOnUiThread runs this at once when already on the UI thread, and queues it otherwise.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                NotificationsManager.handleNotifications(UnityPlayer.currentActivity, mSenderID, NotificationHandler.class);
            }
        });
        registerWithNotificationHubs(inTags);
    }

    private void registerWithNotificationHubs(final String[] inTags) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                // The task is created from the UI thread because mGCM.register and mHub.register
                // block on the network and must not run on the main thread.
                new AsyncTask<Object, Object, Object>() {

                    @Override
                    protected Object doInBackground(Object... params) {
                        try {
                            Log.v(LOG_TAG, "Try register device ... ");
                            String regid = mGCM.register(mSenderID);
                            String nhRegistrationId = mHub
                                    .register(regid, inTags)
                                    .getRegistrationId();
                            // UnitySendMessage targets a scene GameObject by name, so
                            // "AzurePushNotifcation" must match that object's name exactly as
                            // spelled.
                            UnityPlayer.UnitySendMessage(
                                    "AzurePushNotifcation", "OnRegisterSuccess",
                                    nhRegistrationId);
                            Log.v(LOG_TAG,
                                    "Registration Success: Reg ID: "
                                            + nhRegistrationId);
                        } catch (Exception e) {
                            // Any failure, whether from GCM or from the hub call, reaches Unity's
                            // OnRegisterFailed with the exception text.
                            UnityPlayer.UnitySendMessage("AzurePushNotifcation",
                                    "OnRegisterFailed", e.toString());
                            Log.v(LOG_TAG,
                                    "==================================================\n "
                                            + e.toString()
                                            + " \n==================================================");
                            return e;
                        }
                        return null;
                    }
                }.execute(null, null, null);
            }
        });
    }
}
