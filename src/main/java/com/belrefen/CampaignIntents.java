/*
 * Moves campaigns and trigger events between components as intent extras: the campaign as Gson
 * JSON text, the event as a Serializable.
 */
package com.belrefen;

import android.content.Intent;

import com.google.gson.Gson;

/**
 * Campaigns and trigger events carried in intents, the campaign as JSON.
 */
class CampaignIntents {

    private static final String EXTRA_CAMPAIGN = "com.belrefen.EXTRA_CAMPAIGN";
    private static final String EXTRA_TRIGGER_EVENT = "com.belrefen.EXTRA_TRIGGER_EVENT";

    static void putCampaign(Intent intent, Campaign campaign) {
        intent.putExtra(EXTRA_CAMPAIGN, new Gson().toJson(campaign));
    }

    /** The campaign, or null when the intent has none or it can't be read. */
    static Campaign getCampaign(Intent intent) {
        try {
            String json = intent.getStringExtra(EXTRA_CAMPAIGN);
            // Malformed JSON throws inside fromJson, and that is logged and turned into null.
            return json == null ? null : new Gson().fromJson(json, Campaign.class);
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
    }

    static void putTriggerEvent(Intent intent, TriggerEvent event) {
        intent.putExtra(EXTRA_TRIGGER_EVENT, event);
    }

    static TriggerEvent getTriggerEvent(Intent intent) {
        // This is null when the extra is absent, as in the check that OpenBackReceiver queues.
        return (TriggerEvent) intent.getSerializableExtra(EXTRA_TRIGGER_EVENT);
    }
}
