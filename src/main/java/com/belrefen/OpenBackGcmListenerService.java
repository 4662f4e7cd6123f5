package com.belrefen;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;

import com.google.android.gms.gcm.GcmListenerService;

/**
 * Backbone for our push listening services.
 * <p/>
 * Listens to push notifications and sends them on to openback.
 */
@Keep
public class OpenBackGcmListenerService extends GcmListenerService
{
    @Override
    @Keep
    public void onMessageReceived(String from, Bundle data)
    {
        Logger.verbose("[OpenBackGcmListenerService] onMessageReceived from: " + from + " data: " + data);

        try
        {
            Context context = getApplicationContext();
            // Only the "OpenBack" key is forwarded; if it is absent, null is passed on. Exceptions
            // are logged so a bad payload cannot crash the service.
            String payload = data.getString("OpenBack");
            PushPayloadHandler.handlePayload(context, payload);
        }
        catch (Exception exception)
        {
            Logger.logException(exception);
        }
    }
}
