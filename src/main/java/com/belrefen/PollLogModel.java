/*
 * Holds one poll log and converts it to and from its PollLogDatabase row. toContentValues gives
 * the column names and values, and the Cursor constructor reads them back by the same names.
 * applyTriggers fills a log with device readings and applyCampaign with the campaign's ids.
 * applyGdpr can then blank the identifying fields before the log is stored. The key set of
 * toContentValues also defines the table when it is created, so a new field must go into both
 * converters under the same name.
 */
package com.belrefen;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.Keep;

/**
 * One poll log: an SDK or campaign event with what the device gave at that moment.
 */
@Keep
class PollLogModel {
    /**
     * Transient, so Gson leaves it out of JSON. It is read from the cursor but never put into
     * ContentValues, because the database assigns it.
     */
    transient long Id;
    String SdkAppId = "";
    String MsgTrackingIdStep = "";
    String EventType = "";
    long SdkTrigId;
    String MsgTrackingId = "";
    String CampaignTrigName = "";
    String PhoneNumber = "";
    String DeviceId = "";
    String MccMnc = "";
    String NetworkOperatorName = "";
    int NetworkType;
    boolean Roaming;
    String CountryIso = "";
    String Locale = "";
    /**
     * Defaults to an empty array as text, the same value applyGdpr restores.
     */
    String CellInfo = "[]";
    long Timestamp;
    String TimestampText = "";

    PollLogModel() {}

    /**
     * Each column is fetched by name through CursorValues, so the row must come from a table built
     * from toContentValues.
     */
    PollLogModel(Cursor cursor) {
        Id = CursorValues.getLong(cursor, "Id");
        SdkAppId = CursorValues.getString(cursor, "SdkAppId");
        MsgTrackingIdStep = CursorValues.getString(cursor, "MsgTrackingIdStep");
        EventType = CursorValues.getString(cursor, "EventType");
        SdkTrigId = CursorValues.getLong(cursor, "SdkTrigId");
        MsgTrackingId = CursorValues.getString(cursor, "MsgTrackingId");
        CampaignTrigName = CursorValues.getString(cursor, "CampaignTrigName");
        PhoneNumber = CursorValues.getString(cursor, "PhoneNumber");
        DeviceId = CursorValues.getString(cursor, "DeviceId");
        MccMnc = CursorValues.getString(cursor, "MccMnc");
        NetworkOperatorName = CursorValues.getString(cursor, "NetworkOperatorName");
        NetworkType = CursorValues.getInt(cursor, "NetworkType");
        Roaming = CursorValues.getBoolean(cursor, "Roaming");
        CountryIso = CursorValues.getString(cursor, "CountryIso");
        Locale = CursorValues.getString(cursor, "Locale");
        CellInfo = CursorValues.getString(cursor, "CellInfo");
        Timestamp = CursorValues.getLong(cursor, "Timestamp");
        TimestampText = CursorValues.getString(cursor, "TimestampText");
    }

    ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("SdkAppId", SdkAppId);
        values.put("MsgTrackingIdStep", MsgTrackingIdStep);
        values.put("EventType", EventType);
        values.put("SdkTrigId", SdkTrigId);
        values.put("MsgTrackingId", MsgTrackingId);
        values.put("CampaignTrigName", CampaignTrigName);
        values.put("PhoneNumber", PhoneNumber);
        values.put("DeviceId", DeviceId);
        values.put("MccMnc", MccMnc);
        values.put("NetworkOperatorName", NetworkOperatorName);
        values.put("NetworkType", NetworkType);
        values.put("Roaming", Roaming);
        values.put("CountryIso", CountryIso);
        values.put("Locale", Locale);
        values.put("CellInfo", CellInfo);
        values.put("Timestamp", Timestamp);
        values.put("TimestampText", TimestampText);
        return values;
    }

    /**
     * Overwrites every device field, including the identifying ones, so applyGdpr has to run after
     * this to take effect.
     */
    void applyTriggers(DeviceTriggers triggers) {
        EventType = triggers.EventType;
        PhoneNumber = triggers.PhoneNumber;
        DeviceId = triggers.DeviceId;
        MccMnc = triggers.MccMnc;
        NetworkOperatorName = triggers.NetworkOperatorName;
        NetworkType = triggers.NetworkType;
        Roaming = triggers.Roaming;
        CountryIso = triggers.CountryIso;
        Locale = triggers.Locale;
        CellInfo = triggers.CellInfo;
        Timestamp = triggers.Timestamp;
        TimestampText = triggers.TimestampText;
    }

    /**
     * Sets only the campaign ids and app id. The event type and device fields stay as they were.
     */
    void applyCampaign(Campaign campaign) {
        SdkAppId = campaign.AppId;
        SdkTrigId = campaign.SdkTrigId;
        MsgTrackingId = campaign.MsgTrackingId;
        CampaignTrigName = campaign.CampaignTrigName;
    }

    /** Leaves out what identifies the user or where they are. */
    void applyGdpr() {
        PhoneNumber = "";
        DeviceId = "";
        CellInfo = "[]";
    }
}
