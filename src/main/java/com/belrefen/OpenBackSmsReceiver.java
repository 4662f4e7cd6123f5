/*
 * Turns incoming SMS broadcasts into campaign checks. onReceive acts only on SMS_RECEIVED_ACTION,
 * and handleSmsReceived, when SMS campaigns are enabled in config, enqueues one INCOMING_SMS check
 * per message carrying its sender number, then one general SMS_EVENT check.
 */
package com.belrefen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.support.annotation.Keep;
import android.telephony.SmsMessage;

/**
 * Listens for incoming SMS message to trigger the SMS campaigns.
 */
@Keep
public class OpenBackSmsReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (action == null) {
            Logger.warn("[OpenBackSmsReceiver] Null intent action");
            return;
        }
        Logger.debug("[OpenBackSmsReceiver] Received action: " + action);
        // Any other action falls through the switch and is ignored.
        switch (action) {
            case Telephony.Sms.Intents.SMS_RECEIVED_ACTION:
                handleSmsReceived(context, intent);
                break;
        }
    }

    private void handleSmsReceived(Context context, Intent intent) {
        try {
            final boolean enabled = OpenBackConfig.isSmsCampaignEnabled(context);
            if (enabled){
                final SmsMessage[] messages = TelephonyUtils.getSmsMessagesFromIntent(intent);
                // Example: a broadcast holding two messages enqueues two INCOMING_SMS events and
                // then one SMS_EVENT, three work items in all.
                for (SmsMessage message : messages){
                    final TriggerEvent triggerEvent = new TriggerEvent("INCOMING_SMS");
                    triggerEvent.PhoneNumber = message.getDisplayOriginatingAddress();
                    startOpenBackService(context, OpenBackService.ACTION_CHECK_CAMPAIGNS, triggerEvent);
                }
                startOpenBackService(context, OpenBackService.ACTION_CHECK_CAMPAIGNS, new TriggerEvent("SMS_EVENT"));
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Catches its own failures, so one failed enqueue does not stop the loop over the remaining
     * messages.
     */
    private void startOpenBackService(Context context, String action, TriggerEvent triggerEvent) {
        try {
            final Intent intent = new Intent(action);
            CampaignIntents.putTriggerEvent(intent, triggerEvent);
            OpenBackService.enqueueWork(context, intent);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

}
