/*
 * Holds one snapshot of telephony, locale and time values. Strings start empty and CellInfo starts
 * as an empty JSON array, so unset fields are never null.
 */
package com.belrefen;

/**
 * What the device gives at one moment, as the poll logs record it.
 */
class DeviceTriggers {
    String EventType = "";
    String PhoneNumber = "";
    String DeviceId = "";
    String MccMnc = "";
    String NetworkOperatorName = "";
    int NetworkType;
    boolean Roaming;
    String CountryIso = "";
    String Locale = "";
    String CellInfo = "[]";
    long Timestamp;
    String TimestampText = "";
}
