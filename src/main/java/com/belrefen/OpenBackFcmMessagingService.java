/*
 * Receives Firebase messages and new tokens: a message's "OpenBack" data entry goes to
 * PushPayloadHandler, and each new token is saved with PushTokenStore.
 */
package com.belrefen;

import android.content.Context;
import android.support.annotation.Keep;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Backbone for our push listening services.
 * <p/>
 * Listens to push notifications and sends them on to openback.
 */
@Keep
public class OpenBackFcmMessagingService extends FirebaseMessagingService
{
    @Override
    @Keep
    public void onMessageReceived(RemoteMessage message)
    {
        // Exceptions during handling are logged rather than rethrown, so one bad message does not
        // propagate out of the callback.
        try
        {
            String from = message.getFrom();
            Map<String,String> data = message.getData();
            Logger.debug("[OpenBack] handleFcmMessage from: " + from + " data: " + data);

            Context context = getApplicationContext();
            // Only the "OpenBack" key is read, and a message without it passes null to the
            // handler.
            PushPayloadHandler.handlePayload(context, data.get("OpenBack"));
        }
        catch (Exception exception)
        {
            Logger.logException(exception);
        }
    }

    @Override
    public void onNewToken(String token)
    {
        super.onNewToken(token);

        Context context = getApplicationContext();
        Logger.info("Device Firebase token: " + token);

        PushTokenStore.saveToken(context, token);
    }
}
