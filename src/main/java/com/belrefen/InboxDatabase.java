/*
 * Stores app inbox messages in SQLite behind a process-wide singleton. Each row holds the
 * message's own columns from OpenBackAppInboxMessage.getContentValues, plus the campaign's
 * SdkTrigId and its full Gson JSON, so getCampaignJson can rebuild the campaign later. Reads list
 * messages newest first. Writes go through synchronized methods and return the number of rows
 * changed, which the batch variants add up.
 */
package com.belrefen;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * The app inbox: the messages' columns, their campaign's SdkTrigId and the campaign as JSON.
 */
class InboxDatabase extends SQLiteOpenHelper {

    private static final String TABLE = "Inbox";
    private static InboxDatabase sInstance;

    private InboxDatabase(Context context) {
        super(context.getApplicationContext(), "openback_inbox.db", null, 1);
    }

    static synchronized InboxDatabase getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new InboxDatabase(context);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // InboxId uses AUTOINCREMENT and so starts at 1; deleteExpired treats an ExpireTime of 0
        // as no expiry.
        db.execSQL("CREATE TABLE " + TABLE + " (InboxId INTEGER PRIMARY KEY AUTOINCREMENT, Title TEXT, Content TEXT, "
                + "Read INTEGER, Actionable INTEGER, DisplayTime INTEGER, ExpireTime INTEGER, Payload TEXT, "
                + "Thumbnail TEXT, SdkTrigId INTEGER, CampaignJson TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops every stored message.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    synchronized long insert(OpenBackAppInboxMessage message, Campaign campaign) {
        ContentValues values = message.getContentValues();
        values.put("SdkTrigId", campaign.SdkTrigId);
        values.put("CampaignJson", new Gson().toJson(campaign));
        // Returns the new entry's row id, or -1 when the insert fails.
        return getWritableDatabase().insert(TABLE, null, values);
    }

    long getMessageCount() {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE);
    }

    long getUnreadMessageCount() {
        // Counts the rows never marked; update stores true as 1, so marked rows drop out of this
        // count.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE, "Read = 0");
    }

    ArrayList<OpenBackAppInboxMessage> getAllMessages() {
        return query(null);
    }

    ArrayList<OpenBackAppInboxMessage> getReadMessages() {
        return query("Read != 0");
    }

    ArrayList<OpenBackAppInboxMessage> getUnreadMessages() {
        return query("Read = 0");
    }

    private ArrayList<OpenBackAppInboxMessage> query(String selection) {
        ArrayList<OpenBackAppInboxMessage> messages = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Newest DisplayTime comes first, and among equal times the later inserted entry comes
            // first.
            cursor = getReadableDatabase().query(TABLE, null, selection, null, null, null, "DisplayTime DESC, InboxId DESC");
            while (cursor.moveToNext()) {
                messages.add(new OpenBackAppInboxMessage(cursor));
            }
        } finally {
            CursorValues.closeQuietly(cursor);
        }
        return messages;
    }

    String getCampaignJson(long inboxId) {
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().query(TABLE, new String[] {"CampaignJson"}, "InboxId = ?",
                    new String[] {String.valueOf(inboxId)}, null, null, null);
            // This is null when no row has that id.
            return cursor.moveToFirst() ? CursorValues.getString(cursor, "CampaignJson") : null;
        } finally {
            CursorValues.closeQuietly(cursor);
        }
    }

    int markAsRead(long inboxId) {
        return update("InboxId = ?", String.valueOf(inboxId));
    }

    int markAsRead(ArrayList<Long> inboxIds) {
        int count = 0;
        for (Long inboxId : inboxIds) {
            // Ids that match no row add 0, so the total counts only rows that existed.
            count += markAsRead(inboxId);
        }
        return count;
    }

    int markAllAsRead() {
        // Only unread rows are touched, so the result is how many rows changed from unread to
        // read.
        return update("Read = 0");
    }

    /** Marks read the entry of the campaign: by its inbox id, or by its SdkTrigId. */
    int markRead(long sdkTrigId, long inboxId) {
        // Besides the given id, this matches every entry of the campaign. An inboxId of 0 matches
        // no row by id, since ids start at 1, so only the SdkTrigId match is left.
        return update("InboxId = ? OR SdkTrigId = ?", String.valueOf(inboxId), String.valueOf(sdkTrigId));
    }

    private synchronized int update(String where, String... args) {
        ContentValues values = new ContentValues();
        // SQLite stores true as 1, so later Read = 0 queries skip the row.
        values.put("Read", true);
        return getWritableDatabase().update(TABLE, values, where, args);
    }

    synchronized int remove(long inboxId) {
        return getWritableDatabase().delete(TABLE, "InboxId = ?", new String[] {String.valueOf(inboxId)});
    }

    int remove(ArrayList<Long> inboxIds) {
        int count = 0;
        for (Long inboxId : inboxIds) {
            count += remove(inboxId);
        }
        return count;
    }

    synchronized int removeAll() {
        return getWritableDatabase().delete(TABLE, null, null);
    }

    /** Deletes the messages whose expiry is set and past; returns how many. */
    synchronized long deleteExpired(long now) {
        // Only strictly earlier expiries are deleted: with now 1000, an ExpireTime of 900 is
        // deleted, while 1000 and 0 stay.
        return getWritableDatabase().delete(TABLE, "ExpireTime > 0 AND ExpireTime < ?", new String[] {String.valueOf(now)});
    }
}
