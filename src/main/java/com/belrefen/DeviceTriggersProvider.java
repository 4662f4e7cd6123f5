/*
 * Fills a DeviceTriggers snapshot in one pass from TelephonyUtils, the default locale and
 * TimeUtils, leaving EventType at its empty default.
 */
package com.belrefen;

import android.content.Context;

import java.util.Locale;

class DeviceTriggersProvider {

    static DeviceTriggers getTriggers(Context context) {
        DeviceTriggers triggers = new DeviceTriggers();
        triggers.PhoneNumber = TelephonyUtils.getLine1Number(context);
        triggers.DeviceId = TelephonyUtils.getImei(context);
        triggers.MccMnc = TelephonyUtils.getMccMnc(context);
        triggers.NetworkOperatorName = TelephonyUtils.getNetworkOperatorName(context);
        triggers.NetworkType = TelephonyUtils.getNetworkType(context);
        triggers.Roaming = TelephonyUtils.isRoaming(context);
        triggers.CountryIso = TelephonyUtils.getSimCountryIso(context);
        // Locale.toString joins language and country with an underscore, for example en_US.
        triggers.Locale = Locale.getDefault().toString();
        // Whatever JSON text TelephonyUtils returns replaces the "[]" default.
        triggers.CellInfo = TelephonyUtils.getCellInfoJson(context, "current");
        triggers.Timestamp = TimeUtils.getTimestamp();
        triggers.TimestampText = TimeUtils.getTimestampText();
        return triggers;
    }
}
