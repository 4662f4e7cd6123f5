/*
 * Parses a push payload into a Campaign with Gson and hands it to OpenBackService.deliver. The
 * result tells the caller whether the payload was used.
 */
package com.belrefen;

import android.content.Context;

import com.google.gson.Gson;

/**
 * A campaign that came as a push: its JSON is read and the campaign delivered.
 */
class PushPayloadHandler {

    /** False for a missing or unreadable payload. */
    static boolean handlePayload(Context context, String payload) {
        if (StringUtils.isNullOrEmpty(payload)) {
            Logger.warn("[PushPayloadHandler] No OpenBack payload");
            return false;
        }
        Campaign campaign;
        try {
            campaign = new Gson().fromJson(payload, Campaign.class);
        } catch (Exception e) {
            Logger.logException(e);
            return false;
        }
        // Gson can return null without throwing, for instance for whitespace-only text, so null is
        // checked apart from a parse error.
        if (campaign == null) {
            return false;
        }
        OpenBackService.deliver(context, campaign);
        return true;
    }
}
