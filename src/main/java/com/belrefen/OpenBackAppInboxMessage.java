/*
 * Plain data row for one inbox message, carried between the database and the app. The Cursor
 * constructor reads it by column name, and getContentValues turns it back into a column map.
 * Fields are package-private so SDK code sets them, while the app gets read-only getters.
 */
package com.belrefen;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class OpenBackAppInboxMessage implements Serializable {

    private static final long serialVersionUID = 2981747858039620418L;

    /**
     * Database row id. It is left out of the map getContentValues builds, so writing through that
     * map does not set it.
     */
    long InboxId;
    String Title;
    String Content;
    boolean Read;
    boolean Actionable;
    long DisplayTime;
    /**
     * ExpireTime and Thumbnail have no public getters.
     */
    long ExpireTime;
    String Payload;
    String Thumbnail;

    public String getTitle() {
        return Title;
    }

    public String getContent() {
        return Content;
    }

    public boolean isRead() {
        return Read;
    }

    public boolean isActionable() {
        return Actionable;
    }

    public long getDisplaytime() {
        return DisplayTime;
    }

    public String getPayload() {
        return Payload;
    }

    OpenBackAppInboxMessage(){}

    /**
     * Reads the same column names that getContentValues writes, plus InboxId, with CursorValues
     * doing each typed read.
     */
    OpenBackAppInboxMessage(Cursor cursor) {
        this.InboxId = CursorValues.getLong(cursor, "InboxId");
        this.Title = CursorValues.getString(cursor, "Title");
        this.Content = CursorValues.getString(cursor, "Content");
        this.Read = CursorValues.getBoolean(cursor, "Read");
        this.Actionable = CursorValues.getBoolean(cursor, "Actionable");
        this.DisplayTime = CursorValues.getLong(cursor, "DisplayTime");
        this.ExpireTime = CursorValues.getLong(cursor, "ExpireTime");
        this.Payload = CursorValues.getString(cursor, "Payload");
        this.Thumbnail = CursorValues.getString(cursor, "Thumbnail");
    }

    ContentValues getContentValues(){
        ContentValues values = new ContentValues();
        values.put("Title", this.Title);
        values.put("Content", this.Content);
        values.put("Read", this.Read);
        values.put("Actionable", this.Actionable);
        values.put("DisplayTime", this.DisplayTime);
        values.put("ExpireTime", this.ExpireTime);
        values.put("Payload", this.Payload);
        values.put("Thumbnail", this.Thumbnail);
        return values;
    }
}
