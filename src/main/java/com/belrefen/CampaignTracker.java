/*
 * Records per-campaign shown, clicked and dismissed marks in the shared Prefs, under the counter
 * name plus SdkTrigId. It also builds the intent a campaign opens, which OpenBackReceiver reuses
 * for notification taps.
 */
package com.belrefen;

import android.content.Context;
import android.content.Intent;

/**
 * Which campaigns were shown, clicked and dismissed, and the screen a campaign opens.
 */
class CampaignTracker {

    /** Opens the campaign's screen and counts the click. */
    static void trackActionExecuted(Context context, Campaign campaign) {
        // The read and the write are separate steps; the count starts at 1 on the first click.
        int clicks = Prefs.get(context).getInt("Clicks" + campaign.SdkTrigId, 0) + 1;
        Prefs.get(context).edit().putInt("Clicks" + campaign.SdkTrigId, clicks).apply();
        PollLogsHelper.logCampaignEvent(context, campaign, "ACTION_EXECUTED", PollLogsHelper.PollLogLevel.IMPORTANT);
        // When there is no screen to open, the click is still counted and logged.
        Intent screen = getScreenIntent(context, campaign);
        if (screen != null) {
            context.startActivity(screen);
        }
    }

    /** The in-app message screen for a web, image or video campaign, else the app itself. */
    static Intent getScreenIntent(Context context, Campaign campaign) {
        Intent intent;
        if (campaign.isActionable()) {
            intent = new Intent(context, OpenBackIdmActivity.class);
            CampaignIntents.putCampaign(intent, campaign);
        } else {
            // This is null when the package has no launcher activity.
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (intent == null) return null;
            intent.putExtra(OpenBack.OPENBACK_TO_FRONT_EXTRA, true);
        }
        // NEW_TASK is required to start an activity from a non-activity context such as a
        // receiver.
        return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    static void recordShown(Context context, Campaign campaign) {
        Prefs.get(context).edit().putLong("Shown" + campaign.SdkTrigId, TimeUtils.now()).apply();
    }

    static boolean wasShown(Context context, long sdkTrigId) {
        // Only the key's presence matters, so any earlier showing counts as seen, however long ago
        // it was.
        return Prefs.get(context).contains("Shown" + sdkTrigId);
    }

    static void recordDismissal(Context context, long sdkTrigId) {
        Prefs.get(context).edit().putLong("Dismissed" + sdkTrigId, TimeUtils.now()).apply();
    }
}
