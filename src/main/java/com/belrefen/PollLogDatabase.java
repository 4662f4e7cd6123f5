/*
 * Keeps poll logs in a SQLite table whose columns come from PollLogModel, through one shared
 * helper instance. insert adds logs. An upload reads them with getAllLogs and, once they are sent,
 * clears them with deleteSent, which must follow the getAllLogs call it answers. Every access is
 * synchronized on the instance, so the stored watermark and the queries stay consistent.
 */
package com.belrefen;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The poll logs waiting to be uploaded. deleteSent removes only the rows the last getAllLogs
 * returned, so logs added while an upload runs stay for the next one.
 */
class PollLogDatabase extends SQLiteOpenHelper {

    private static final String TABLE = "PollLogs";
    private static PollLogDatabase sInstance;
    /**
     * Highest Id returned by the last getAllLogs. While it is 0, deleteSent removes nothing,
     * because AUTOINCREMENT Ids start at 1. It is kept in memory only.
     */
    private long mLastSentId = 0;

    private PollLogDatabase(Context context) {
        super(context.getApplicationContext(), "openback_poll_logs.db", null, 1);
    }

    static synchronized PollLogDatabase getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PollLogDatabase(context);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Columns come from a default model's keys and have no declared types, so a key added to
        // toContentValues becomes a column in newly created tables.
        StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE + " (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (String column : new PollLogModel().toContentValues().keySet()) {
            sql.append(", ").append(column);
        }
        db.execSQL(sql.append(")").toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops every stored log and rebuilds the table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    synchronized long insert(PollLogModel pollLog) {
        return getWritableDatabase().insert(TABLE, null, pollLog.toContentValues());
    }

    synchronized long getCount() {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE);
    }

    /** Every log stored so far, oldest first. */
    synchronized Cursor getAllLogs() {
        SQLiteDatabase db = getReadableDatabase();
        // Example: with Ids 3 to 7 stored, the watermark becomes 7. A log inserted meanwhile as 8
        // is neither returned now nor deleted by the next deleteSent.
        mLastSentId = DatabaseUtils.longForQuery(db, "SELECT IFNULL(MAX(Id), 0) FROM " + TABLE, null);
        return db.query(TABLE, null, "Id <= ?", new String[] {String.valueOf(mLastSentId)}, null, null, "Id");
    }

    synchronized int deleteSent() {
        return getWritableDatabase().delete(TABLE, "Id <= ?", new String[] {String.valueOf(mLastSentId)});
    }
}
