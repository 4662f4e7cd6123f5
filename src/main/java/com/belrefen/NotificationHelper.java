/*
 * Posts campaign notifications on one channel and cancels them by id. On Android 8 and later,
 * createNotificationChannel must run before showCampaign, since a notification posted to a channel
 * that doesn't exist isn't shown.
 */
package com.belrefen;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

class NotificationHelper {

    static final String CHANNEL_ID = "openback";

    static void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = AppInfoHelper.getAppName(context);
            // The channel is named after the app label, or after its id when the label can't be
            // read, and has default importance.
            manager(context).createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    name == null ? CHANNEL_ID : name, NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    static void cancelNotification(Context context, int notificationId) {
        manager(context).cancel(notificationId);
    }

    /** Posts the campaign's push under its NotificationId; a tap goes to OpenBackReceiver. */
    static void showCampaign(Context context, Campaign campaign) {
        // The app's own icon is the small icon. Title and Body must be set first, as
        // OpenBackService.deliver does.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(campaign.Title)
                .setContentText(campaign.Body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(campaign.Body))
                .setAutoCancel(true);
        Intent tap = new Intent(context, OpenBackReceiver.class);
        CampaignIntents.putCampaign(tap, campaign);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT
                | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        // NotificationId is both the request code and the notification id. A later campaign with
        // the same id therefore replaces the shown notification and, through FLAG_UPDATE_CURRENT,
        // the campaign in the tap intent.
        builder.setContentIntent(PendingIntent.getBroadcast(context, campaign.NotificationId, tap, flags));
        manager(context).notify(campaign.NotificationId, builder.build());
    }

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
