/*
 * Keeps the downloaded campaign list in SQLite behind a process-wide singleton. replaceAll swaps
 * the whole table in one transaction, and getAll reads it back in delivery order. The columns come
 * from whatever Campaign.toContentValues writes, so changing Campaign's fields changes the schema
 * only for a freshly created database.
 */
package com.belrefen;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The campaign table: one column per field that Campaign.toContentValues writes, keyed by
 * SdkTrigId.
 */
class CampaignDatabase extends SQLiteOpenHelper {

    private static final String TABLE = "Campaigns";
    private static CampaignDatabase sInstance;

    private CampaignDatabase(Context context) {
        // The application context keeps the singleton from holding an activity, and version 1 is
        // what onUpgrade compares against.
        super(context.getApplicationContext(), "openback_campaigns.db", null, 1);
    }

    static synchronized CampaignDatabase getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CampaignDatabase(context);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Columns other than the key get no declared type, so SQLite stores each value as it is
        // given.
        StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE + " (SdkTrigId INTEGER PRIMARY KEY");
        for (String column : new Campaign().toContentValues().keySet()) {
            if (!column.equals("SdkTrigId")) {
                sql.append(", ").append(column);
            }
        }
        db.execSQL(sql.append(")").toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops all stored campaigns; they come back with the next list download.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /** Replaces the stored campaigns with these. */
    synchronized void replaceAll(List<Campaign> campaigns) {
        SQLiteDatabase db = getWritableDatabase();
        // The delete and the inserts share one transaction, so an exception leaves the previous
        // list in place.
        db.beginTransaction();
        try {
            db.delete(TABLE, null, null);
            for (Campaign campaign : campaigns) {
                db.insert(TABLE, null, campaign.toContentValues());
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    synchronized List<Campaign> getAll() {
        List<Campaign> campaigns = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Highest CampaignPriority comes first and ties go by SdkTrigId, which is the order in
            // which OpenBackService checks and delivers campaigns.
            cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "CampaignPriority DESC, SdkTrigId");
            while (cursor.moveToNext()) {
                campaigns.add(new Campaign(cursor));
            }
        } finally {
            CursorValues.closeQuietly(cursor);
        }
        return campaigns;
    }
}
