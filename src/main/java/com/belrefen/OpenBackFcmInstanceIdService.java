/*
 * Receives Firebase token refreshes, reads the current token from FirebaseInstanceId and stores it
 * with PushTokenStore.
 */
package com.belrefen;

import android.content.Context;
import android.support.annotation.Keep;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

@Keep
public class OpenBackFcmInstanceIdService extends FirebaseInstanceIdService
{
    @Override
    public void onTokenRefresh()
    {
        super.onTokenRefresh();

        // Any exception from reading or saving the token is logged rather than thrown, so a
        // refresh failure does not leave this callback.
        try
        {
            Context context = getApplicationContext();
            String token = FirebaseInstanceId.getInstance().getToken();
            Logger.info("Device Firebase token: " + token);

            PushTokenStore.saveToken(context, token);
        }
        catch (Exception exception)
        {
            Logger.logException(exception);
        }
    }
}
