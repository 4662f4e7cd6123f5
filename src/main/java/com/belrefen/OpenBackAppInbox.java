/*
 * Wraps the shared inbox database for the host app. The public read methods purge expired rows
 * before querying. The mark and remove methods report success by comparing counts of affected
 * rows. The package-private addMessage and markMessageRead receive campaigns from the SDK, and
 * adding, marking read and expiring messages each announce the new unread count through a local
 * broadcast.
 */
package com.belrefen;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;

import java.util.ArrayList;

@Keep
public class OpenBackAppInbox {

    public static final String OPENBACK_APP_INBOX = "OpenBackAppInbox";
    public static final String APP_INBOX_MESSAGE_ADDED = "AppInboxMessageAdded";
    public static final String APP_INBOX_MESSAGE_READ = "AppInboxMessageRead";
    public static final String APP_INBOX_MESSAGE_EXPIRED = "AppInboxMessageExpired";

    private InboxDatabase mInboxDB;
    private Context mContext;

    /**
     * Leaves mInboxDB and mContext null, so the query and update methods need an instance from the
     * Context constructor.
     */
    OpenBackAppInbox(){}

    OpenBackAppInbox(Context context) {
        mContext = context;
        mInboxDB = InboxDatabase.getInstance(context);
    }

    /**
     * Each reader deletes expired rows first, then takes its count or list.
     */
    public long getMessageCount() {
        removeExpiredMessages();
        return mInboxDB.getMessageCount();
    }

    public long getUnreadMessageCount() {
        removeExpiredMessages();
        return mInboxDB.getUnreadMessageCount();
    }

    public ArrayList<OpenBackAppInboxMessage> getAllMessages() {
        removeExpiredMessages();
        return mInboxDB.getAllMessages();
    }

    public ArrayList<OpenBackAppInboxMessage> getReadMessages() {
        removeExpiredMessages();
        return mInboxDB.getReadMessages();
    }

    public ArrayList<OpenBackAppInboxMessage> getUnreadMessages() {
        removeExpiredMessages();
        return mInboxDB.getUnreadMessages();
    }

    /**
     * True only when exactly one row changed; an InboxId with no row gives 0 and so false.
     */
    public boolean markMessageAsRead(OpenBackAppInboxMessage message) {
        return mInboxDB.markAsRead(message.InboxId) == 1;
    }

    /**
     * Succeeds only when the number of changed rows equals the list size: three messages with two
     * rows updated returns false.
     */
    public boolean markMessagesAsRead(ArrayList<OpenBackAppInboxMessage> messages) {
        ArrayList<Long> inboxIds = new ArrayList<>(messages.size());
        for (OpenBackAppInboxMessage msg : messages) {
            inboxIds.add(msg.InboxId);
        }
        return mInboxDB.markAsRead(inboxIds) == messages.size();
    }

    /**
     * True whenever at least one row changed.
     */
    public boolean markAllMessagesAsRead() {
        return mInboxDB.markAllAsRead() > 0;
    }

    public boolean removeMessage(OpenBackAppInboxMessage message) {
        return mInboxDB.remove(message.InboxId) == 1;
    }

    public boolean removeMessages(ArrayList<OpenBackAppInboxMessage> messages) {
        ArrayList<Long> inboxIds = new ArrayList<>(messages.size());
        for (OpenBackAppInboxMessage msg : messages) {
            inboxIds.add(msg.InboxId);
        }
        return mInboxDB.remove(inboxIds) == messages.size();
    }

    public boolean removeAllMessages() {
        return mInboxDB.removeAll() > 0;
    }

    /**
     * Non-actionable messages return false and are left untouched. The read flag is set in memory
     * and in the database before the campaign is loaded, so it stays set even if a later step
     * throws and false is returned. No read broadcast is sent from here.
     */
    public boolean executeMessage(OpenBackAppInboxMessage message) {
        boolean executedOk = false;
        if (message.isActionable()) {
            try {
                message.Read = true;
                mInboxDB.markAsRead(message.InboxId);

                String campaignJson = mInboxDB.getCampaignJson(message.InboxId);
                Gson gson = new Gson();
                Campaign campaign = gson.fromJson(campaignJson, Campaign.class);

                NotificationHelper.cancelNotification(mContext, campaign.NotificationId);
                CampaignTracker.trackActionExecuted(mContext, campaign);
                executedOk = true;

            } catch (Exception e) {
                Logger.error(e);
            }
        }
        return executedOk;
    }

    /**
     * Copies title, body, expiry and payload from the campaign, stamps the current time and
     * returns the new row id, or -1 if any step throws.
     */
    long addMessage(Campaign campaign, boolean read) {
        long rowId = -1;
        try {
            OpenBackAppInboxMessage message = new OpenBackAppInboxMessage();

            message.Title = campaign.Title;
            message.Content = campaign.Body;
            message.Read = read;
            message.Actionable = campaign.isActionable();
            message.DisplayTime = TimeUtils.now();
            message.ExpireTime = campaign.MsgExpireEpoch;
            message.Payload = campaign.MsgInboxPayload;
            message.Thumbnail = null;

            rowId = mInboxDB.insert(message, campaign);

            broadcastEvent(mContext, APP_INBOX_MESSAGE_ADDED, getUnreadMessageCount());

        }
        catch (Exception ex) {
            Logger.error(ex);
        }
        return rowId;
    }

    /**
     * Finds the row by the campaign's SdkTrigId and InboxId rather than by a message object.
     */
    void markMessageRead(Campaign campaign) {
        try {
            mInboxDB.markRead(campaign.SdkTrigId, campaign.InboxId);
            broadcastEvent(mContext, APP_INBOX_MESSAGE_READ, getUnreadMessageCount());
        }
        catch (Exception ex) {
            Logger.error(ex);
        }
    }

    /**
     * The unread count sent with the expired event comes from getUnreadMessageCount, which runs
     * this purge once more before it counts.
     */
    private void removeExpiredMessages() {
        try {
            long count = mInboxDB.deleteExpired(TimeUtils.now());
            if (count > 0)
                broadcastEvent(mContext, APP_INBOX_MESSAGE_EXPIRED, getUnreadMessageCount());
        }
        catch (Exception ex) {
            Logger.error(ex);
        }
    }

    /**
     * A local broadcast only reaches receivers in this process. The event name goes under "event"
     * and the unread count, as a long, under "unread".
     */
    private void broadcastEvent(Context context, String event, long unreadCount) {
        try {
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);

            Intent intent = new Intent(OPENBACK_APP_INBOX);
            intent.putExtra("event", event);
            intent.putExtra("unread", unreadCount);

            manager.sendBroadcast(intent);
        }
        catch (Exception ex) {
            Logger.error(ex);
        }
    }
}
