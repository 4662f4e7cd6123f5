/*
 * Plain holder of one cell's identifiers, signal and read time, all as text except the numeric
 * timestamp; @Keep keeps the field names through shrinking.
 */
package com.belrefen;

import android.support.annotation.Keep;

/**
 * One cell the device sees, as TelephonyUtils reads it.
 */
@Keep
class CellInfoModel {
    String Lac;
    String Psc;
    String Rssi;
    String CellId;
    String NetworkType;
    String Mcc;
    String Mnc;
    String CellIdentifier;
    long CellLongTimestamp;
    String CellTxtTimestamp;
}
