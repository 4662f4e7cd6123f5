/*
 * Handles GCM token refreshes: fetches a new token from InstanceID for the sender ID held in
 * PushTokenStore and saves it back there.
 */
package com.belrefen;

import android.content.Context;
import android.support.annotation.Keep;

import com.google.android.gms.iid.InstanceID;
import com.google.android.gms.iid.InstanceIDListenerService;

@Keep
public class OpenBackGcmInstanceIDListenerService extends InstanceIDListenerService
{
    @Keep
    @Override
    public void onTokenRefresh()
    {
        try
        {
            Context context = getApplicationContext();
            String senderId = PushTokenStore.getSenderId(context);
            String scope = "GCM";
            // The token is tied to the stored sender ID; if this call throws, the catch below logs
            // it and nothing is saved.
            String token = InstanceID.getInstance(this).getToken(senderId, scope, null);
            Logger.info("Device GCM token: " + token);

            PushTokenStore.saveToken(context, token);
        }
        catch (Exception exception)
        {
            Logger.logException(exception);
        }
    }
}
