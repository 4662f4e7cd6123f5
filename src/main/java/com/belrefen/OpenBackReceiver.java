package com.belrefen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;

/**
 * Queues a campaign check when the device has started.
 */
@Keep
public class OpenBackReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("[OpenBackReceiver] Received action: " + intent.getAction());
        OpenBackService.enqueueWork(context, new Intent(OpenBackService.ACTION_CHECK_CAMPAIGNS));
    }
}
