/*
 * Handles every broadcast it is sent. An intent carrying a readable campaign is treated as a
 * notification tap, and anything else becomes a campaign check on OpenBackService.
 */
package com.belrefen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;

/**
 * Queues a campaign check when the device has started. A tapped campaign notification marks its
 * inbox entry read and opens the campaign's screen or the app.
 */
@Keep
public class OpenBackReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("[OpenBackReceiver] Received action: " + intent.getAction());
        Campaign campaign = CampaignIntents.getCampaign(intent);
        if (campaign != null) {
            // Only campaigns put in the inbox have an entry to mark read.
            if (campaign.MsgInboxEnabled) new OpenBackAppInbox(context).markMessageRead(campaign);
            Intent screen = CampaignTracker.getScreenIntent(context, campaign);
            // When there is nothing to open, the tap does nothing further.
            if (screen != null) context.startActivity(screen);
            return;
        }
        // No trigger event is attached, so campaigns that need one aren't due in this check.
        OpenBackService.enqueueWork(context, new Intent(OpenBackService.ACTION_CHECK_CAMPAIGNS));
    }
}
