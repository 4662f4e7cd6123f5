package com.belrefen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Telephony;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.NeighboringCellInfo;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class TelephonyUtils {

    /**
     * Keys are upper-case ISO 3166 alpha-2 country codes. They match the Locale.US upper-casing in
     * getSimCountryIso, so a lower-case key would never be found. Several countries share a code:
     * GB, GG, IM and JE all map to "+44", and US and CA to "+1". The map can only be read from
     * country to code, not the other way.
     */
    private static final Map<String, String> countryCallingCodes = new HashMap<String, String>() {
        // Double-brace initialization creates an anonymous HashMap subclass, which is
        // Serializable, so it carries its own serialVersionUID.
        private static final long serialVersionUID = -174206689866768579L;
        {
            put("AF", "+93");
            put("AX", "+358");
            put("AL", "+355");
            put("DZ", "+213");
            put("AS", "+1684");
            put("AD", "+376");
            put("AO", "+244");
            put("AI", "+1264");
            put("AQ", "+672");
            put("AG", "+1268");
            put("AR", "+54");
            put("AM", "+374");
            put("AW", "+297");
            put("AU", "+61");
            put("AT", "+43");
            put("AZ", "+994");
            put("BS", "+1242");
            put("BH", "+973");
            put("BD", "+880");
            put("BB", "+1246");
            put("BY", "+375");
            put("BE", "+32");
            put("BZ", "+501");
            put("BJ", "+229");
            put("BM", "+1441");
            put("BT", "+975");
            put("BO", "+591");
            put("BA", "+387");
            put("BW", "+267");
            put("BR", "+55");
            put("IO", "+246");
            put("BN", "+673");
            put("BG", "+359");
            put("BF", "+226");
            put("BI", "+257");
            put("KH", "+855");
            put("CM", "+237");
            put("CA", "+1");
            put("CV", "+238");
            put("KY", "+1345");
            put("CF", "+236");
            put("TD", "+235");
            put("CL", "+56");
            put("CN", "+86");
            put("CX", "+61");
            put("CC", "+61");
            put("CO", "+57");
            put("KM", "+269");
            put("CG", "+242");
            put("CD", "+243");
            put("CK", "+682");
            put("CR", "+506");
            put("CI", "+225");
            put("HR", "+385");
            put("CU", "+53");
            put("CY", "+357");
            put("CZ", "+420");
            put("DK", "+45");
            put("DJ", "+253");
            put("DM", "+1767");
            put("DO", "+1849");
            put("EC", "+593");
            put("EG", "+20");
            put("SV", "+503");
            put("GQ", "+240");
            put("ER", "+291");
            put("EE", "+372");
            put("ET", "+251");
            put("FK", "+500");
            put("FO", "+298");
            put("FJ", "+679");
            put("FI", "+358");
            put("FR", "+33");
            put("GF", "+594");
            put("PF", "+689");
            put("GA", "+241");
            put("GM", "+220");
            put("GE", "+995");
            put("DE", "+49");
            put("GH", "+233");
            put("GI", "+350");
            put("GR", "+30");
            put("GL", "+299");
            put("GD", "+1473");
            put("GP", "+590");
            put("GU", "+1671");
            put("GT", "+502");
            put("GG", "+44");
            put("GN", "+224");
            put("GW", "+245");
            put("GY", "+592");
            put("HT", "+509");
            put("VA", "+379");
            put("HN", "+504");
            put("HK", "+852");
            put("HU", "+36");
            put("IS", "+354");
            put("IN", "+91");
            put("ID", "+62");
            put("IR", "+98");
            put("IQ", "+964");
            put("IE", "+353");
            put("IM", "+44");
            put("IL", "+972");
            put("IT", "+39");
            put("JM", "+1876");
            put("JP", "+81");
            put("JE", "+44");
            put("JO", "+962");
            put("KZ", "+7");
            put("KE", "+254");
            put("KI", "+686");
            put("KP", "+850");
            put("KR", "+82");
            put("KW", "+965");
            put("KG", "+996");
            put("LA", "+856");
            put("LV", "+371");
            put("LB", "+961");
            put("LS", "+266");
            put("LR", "+231");
            put("LY", "+218");
            put("LI", "+423");
            put("LT", "+370");
            put("LU", "+352");
            put("MO", "+853");
            put("MK", "+389");
            put("MG", "+261");
            put("MW", "+265");
            put("MY", "+60");
            put("MV", "+960");
            put("ML", "+223");
            put("MT", "+356");
            put("MH", "+692");
            put("MQ", "+596");
            put("MR", "+222");
            put("MU", "+230");
            put("YT", "+262");
            put("MX", "+52");
            put("FM", "+691");
            put("MD", "+373");
            put("MC", "+377");
            put("MN", "+976");
            put("ME", "+382");
            put("MS", "+1664");
            put("MA", "+212");
            put("MZ", "+258");
            put("MM", "+95");
            put("NA", "+264");
            put("NR", "+674");
            put("NP", "+977");
            put("NL", "+31");
            put("AN", "+599");
            put("NC", "+687");
            put("NZ", "+64");
            put("NI", "+505");
            put("NE", "+227");
            put("NG", "+234");
            put("NU", "+683");
            put("NF", "+672");
            put("MP", "+1670");
            put("NO", "+47");
            put("OM", "+968");
            put("PK", "+92");
            put("PW", "+680");
            put("PS", "+970");
            put("PA", "+507");
            put("PG", "+675");
            put("PY", "+595");
            put("PE", "+51");
            put("PH", "+63");
            put("PN", "+872");
            put("PL", "+48");
            put("PT", "+351");
            put("PR", "+1939");
            put("QA", "+974");
            put("RO", "+40");
            put("RU", "+7");
            put("RW", "+250");
            put("RE", "+262");
            put("BL", "+590");
            put("SH", "+290");
            put("KN", "+1869");
            put("LC", "+1758");
            put("MF", "+590");
            put("PM", "+508");
            put("VC", "+1784");
            put("WS", "+685");
            put("SM", "+378");
            put("ST", "+239");
            put("SA", "+966");
            put("SN", "+221");
            put("RS", "+381");
            put("SC", "+248");
            put("SL", "+232");
            put("SG", "+65");
            put("SK", "+421");
            put("SI", "+386");
            put("SB", "+677");
            put("SO", "+252");
            put("ZA", "+27");
            put("SS", "+211");
            put("GS", "+500");
            put("ES", "+34");
            put("LK", "+94");
            put("SD", "+249");
            put("SR", "+597");
            put("SJ", "+47");
            put("SZ", "+268");
            put("SE", "+46");
            put("CH", "+41");
            put("SY", "+963");
            put("TW", "+886");
            put("TJ", "+992");
            put("TZ", "+255");
            put("TH", "+66");
            put("TL", "+670");
            put("TG", "+228");
            put("TK", "+690");
            put("TO", "+676");
            put("TT", "+1868");
            put("TN", "+216");
            put("TR", "+90");
            put("TM", "+993");
            put("TC", "+1649");
            put("TV", "+688");
            put("UG", "+256");
            put("UA", "+380");
            put("AE", "+971");
            put("GB", "+44");
            put("US", "+1");
            put("UY", "+598");
            put("UZ", "+998");
            put("VU", "+678");
            put("VE", "+58");
            put("VN", "+84");
            put("VG", "+1284");
            put("VI", "+1340");
            put("WF", "+681");
            put("YE", "+967");
            put("ZM", "+260");
            put("ZW", "+263");
        }
    };

    static SmsMessage[] getSmsMessagesFromIntent(Intent intent) {
        // Telephony.Sms.Intents.getMessagesFromIntent exists from API 19. Older devices get an
        // empty array rather than parsed messages.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            return Telephony.Sms.Intents.getMessagesFromIntent(intent);
        }
        else {
            return new SmsMessage[0];
        }
    }

    static boolean isRoaming(Context context) {
        try {
            boolean isRoaming = false;
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if(telephonyManager != null) {
                // The network ISO counts as home whenever it ends with the SIM ISO. An empty SIM
                // ISO makes endsWith("") true, so such a device never reports roaming. A null ISO
                // throws, is logged and also gives false.
                isRoaming = telephonyManager.isNetworkRoaming() &&
                        !telephonyManager.getNetworkCountryIso().endsWith(telephonyManager.getSimCountryIso());
            }

            return isRoaming;
        }
        catch (Exception e) {
            Logger.logError(e);
        }

        return false;
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    static String getLine1Number(Context context) {
        // Without READ_PHONE_STATE this marker text is returned, which callers can tell apart from
        // a real number and from "N/A".
        if(!PermissionUtils.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
            return "Permission_Not_Granted_android.permission.READ_PHONE_STATE";
        }

        try {
            TelephonyManager telephonyManager =
                    (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

            if(telephonyManager != null) {
                String phoneNumber = telephonyManager.getLine1Number();
                // An empty number is treated like a missing one and falls through to "N/A", so
                // this method never returns null or an empty string.
                if(phoneNumber != null && phoneNumber.length() > 0) {
                    return phoneNumber;
                }
            }
        }
        catch (Exception e) {
            Logger.logError(e);
        }

        return "N/A";
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    static String getSubscriberId(Context context) {
        if(!PermissionUtils.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
            return "Permission_Not_Granted_android.permission.READ_PHONE_STATE";
        }

        try {
            TelephonyManager telephonyManager =
                    (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

            if(telephonyManager != null) {
                // The ID is returned without an emptiness check. Only a missing manager or an
                // exception produces "N/A".
                return telephonyManager.getSubscriberId();
            }
        }
        catch (Exception e) {
            Logger.logError(e);
        }

        return "N/A";
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    static String getImei(Context context) {
        if(!PermissionUtils.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
            // Unlike the other identifier getters, a missing permission or an empty IMEI yields
            // DeviceUtils.getFallbackId rather than a marker string. "No_Imei_present" is left for
            // a missing manager or an exception.
            return DeviceUtils.getFallbackId(context);
        }

        try {
            TelephonyManager telephonyManager =
                    (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

            if(telephonyManager != null) {
                String imei = telephonyManager.getDeviceId();
                return (imei == null || imei.length() == 0) ?
                        DeviceUtils.getFallbackId(context) : imei;
            }
        }
        catch (Exception e) {
            Logger.logError(e);
        }

        return "No_Imei_present";
    }

    static int getNetworkType(Context context) {
        try {
            TelephonyManager telephonyManager =
                    (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

            if(telephonyManager != null) {
                return telephonyManager.getNetworkType();
            }
        }
        catch (Exception e) {
            Logger.logError(e);
        }

        // 0 is TelephonyManager.NETWORK_TYPE_UNKNOWN, so a failure reads as an unknown network.
        return 0;
    }

    static float getNetworkSignal(Context context) {
        // This is a coarse rating of the radio technology from 1 to 4, taken from NetworkTypeInfo,
        // not a measured level. It is 0 for unknown or unlisted types.
        return NetworkTypeInfo.getSignalForType(TelephonyUtils.getNetworkType(context));
    }

    static String getNetworkOperatorName(Context context) {
        try {
            TelephonyManager telephonyManager =
                    (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

            if(telephonyManager != null) {
                return telephonyManager.getNetworkOperatorName();
            }
        }
        catch (Exception e) {
            Logger.logError(e);
        }

        return "N/A";
    }

    static String getNetworkCountryIso(Context context) {
        try {
            TelephonyManager telephonyManager =
                    (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

            if(telephonyManager != null) {
                // Locale.US keeps upper-casing independent of the device language, which matters
                // for locales such as Turkish, where "i" has a different capital.
                return telephonyManager.getNetworkCountryIso().toUpperCase(Locale.US);
            }
        }
        catch (Exception e) {
            Logger.logError(e);
        }

        return "N/A";
    }

    static String getMobileCountryCode(Context context) {
        try {
            TelephonyManager telephonyManager =
                    (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

            if(telephonyManager != null) {
                String networkOperator = telephonyManager.getNetworkOperator();
                if(networkOperator != null && networkOperator.length() > 0) {
                    // getNetworkOperator holds the MCC followed by the MNC, so "310260" gives 310
                    // here. An operator shorter than three characters, or one with non-digits,
                    // throws, and the catch turns that into "000".
                    int mcc = Integer.parseInt(networkOperator.substring(0, 3));
                    // %03d restores leading zeros lost by parseInt: "001" parses to 1 and prints
                    // as "001".
                    return String.format(Locale.US, "%03d", mcc);
                }
            }
        }
        catch (Exception e) {
            Logger.logError(e);
        }

        return "000";
    }

    static String getMobileNetworkCode(Context context) {
        try {
            TelephonyManager telephonyManager =
                    (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

            if(telephonyManager != null) {
                String networkOperator = telephonyManager.getNetworkOperator();
                if(networkOperator != null && networkOperator.length() > 0) {
                    // Everything after the first three characters is the MNC, so "310260" gives
                    // 260 and "23415" gives 15. A three-character operator leaves an empty string,
                    // which parseInt rejects, so the result is "000".
                    int mnc = Integer.parseInt(networkOperator.substring(3));
                    // Padding makes every MNC three digits, so a two-digit "15" becomes "015" and
                    // cannot be told apart from a three-digit "015".
                    return String.format(Locale.US, "%03d", mnc);
                }
            }
        }
        catch (Exception e) {
            Logger.logError(e);
        }

        return "000";
    }

    static String getMccMnc(Context context) {
        // The result is always six digits, because both parts are padded or fall back to "000".
        // "310" + "260" gives "310260", "234" + "015" gives "234015", and total failure gives
        // "000000".
        return getMobileCountryCode(context) + getMobileNetworkCode(context);
    }

    static String getSimCountryIso(Context context) {
        try {
            TelephonyManager telephonyManager =
                    (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

            if(telephonyManager != null) {
                // Upper case is what the countryCallingCodes lookup in getCountryCallingCode
                // needs. Locale.US keeps the result the same whatever the device language.
                return telephonyManager.getSimCountryIso().toUpperCase(Locale.US);
            }
        }
        catch (Exception e) {
            Logger.logError(e);
        }

        return "N/A";
    }

    static String getSimOperator(Context context) {
        String operator = "N/A";
        try {
            TelephonyManager telephonyManager = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);

            if(telephonyManager != null) {
                operator = telephonyManager.getSimOperator();
            }
        }
        catch (Exception e) {
            Logger.logError("Error 547f", e);
        }

        return operator;
    }

    static String getSimOperatorName(Context context) {
        String operatorName = "N/A";
        try {
            TelephonyManager telephonyManager = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);

            if(telephonyManager != null) {
                operatorName = telephonyManager.getSimOperatorName();
                if(operatorName.isEmpty() || operatorName.equalsIgnoreCase("")) {
                    // This falls back to the network's numeric MCC+MNC, so the result may be
                    // digits rather than a name.
                    operatorName = telephonyManager.getNetworkOperator();
                }
            }
        }
        catch (Exception e) {
            Logger.logError("Error clu126", e);
        }

        return operatorName;
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    static String getSimSerialNumber(Context context) {
        if(!PermissionUtils.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
            return "Permission_Not_Granted_android.permission.READ_PHONE_STATE";
        }

        try {
            TelephonyManager telephonyManager =
                    (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

            if(telephonyManager != null) {
                String serialNumber = telephonyManager.getSimSerialNumber();

                // The fallback chain is SIM serial, then subscriber ID, then device ID, and the
                // first non-empty one wins. If all are empty, the device ID's value is returned as
                // it is.
                if(serialNumber == null || serialNumber.equalsIgnoreCase("")) {
                    serialNumber = telephonyManager.getSubscriberId();
                }

                if(serialNumber == null || serialNumber.equalsIgnoreCase("")) {
                    serialNumber = telephonyManager.getDeviceId();
                }

                return serialNumber;
            }
        }
        catch (Exception e) {
            Logger.logError(e);
        }

        return "N/A";
    }

    static String getCellInfoJson(Context context, String cellIdentifier) {
        try {
            ArrayList<CellInfoModel> cellInfoModels = getCellInfoModels(context, cellIdentifier);
            Gson gson = new Gson();
            return gson.toJson(cellInfoModels);
        }
        catch (Exception e) {
            Logger.logError(e);
        }

        // This is the same text Gson produces for an empty list, so callers get a JSON array
        // either way.
        return "[]";
    }

    /**
     * The newer CellInfo API is tried first; the neighboring-cell API is used only when it
     * produced no row.
     */
    static ArrayList<CellInfoModel> getCellInfoModels(Context context, String cellIdentifier) {
        ArrayList<CellInfoModel> cellInfoModels = null;

        if(DeviceUtils.getSdkVersion() >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            cellInfoModels = getCellInfoModelsFromCellInfo(context, cellIdentifier);
        }

        // Fall back to the neighboring cell API when no cell info is available
        if(cellInfoModels == null || cellInfoModels.isEmpty()) {
            // This is reached only when the CellInfo path added no row at all. That happens with
            // no location permission, an SDK below 17, a missing manager, or an exception before
            // the first add.
            cellInfoModels = getNeighboringCellModels(context, cellIdentifier);
        }

        return cellInfoModels;
    }

    @SuppressLint("MissingPermission")
    private static ArrayList<CellInfoModel> getCellInfoModelsFromCellInfo(Context context, String cellIdentifier) {
        ArrayList<CellInfoModel> result = new ArrayList<>();

        // Either coarse or fine location is enough to read cell info.
        if(!PermissionUtils.hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION") &&
                !PermissionUtils.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")) {
            return result;
        }

        try {
            // The timestamps, MCC and MNC are read once, so every row in this batch shares them.
            long now = TimeUtils.getTimestamp();
            String mcc = getMobileCountryCode(context);
            String mnc = getMobileNetworkCode(context);
            String timestampText = TimeUtils.getTimestampText();

            TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // getAllCellInfo exists from API 17, so it is guarded here as well as in
            // getCellInfoModels.
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 ||
                    telephonyManager == null) {
                return result;
            }

            List<CellInfo> allCells = telephonyManager.getAllCellInfo();
            if (allCells != null && !allCells.isEmpty()) {
                for (CellInfo allCell : allCells) {
                    CellInfoModel cellInfoModel = new CellInfoModel();
                    // Each getter returns -1 when a field does not apply to the cell type, and 99
                    // when there is no signal reading.
                    cellInfoModel.Lac = String.valueOf(getLac(allCell));
                    cellInfoModel.Psc = String.valueOf(getPsc(allCell));
                    cellInfoModel.Rssi = String.valueOf(getSignalStrength(allCell));
                    cellInfoModel.CellId = String.valueOf(getCellId(allCell));
                    // This is the device's current network type, the same for every row, not the
                    // technology of this particular cell.
                    cellInfoModel.NetworkType = String.valueOf(getNetworkType(context));
                    cellInfoModel.Mcc = mcc;
                    cellInfoModel.Mnc = mnc;
                    cellInfoModel.CellIdentifier = cellIdentifier;
                    cellInfoModel.CellLongTimestamp = now;
                    cellInfoModel.CellTxtTimestamp = timestampText;

                    result.add(cellInfoModel);
                }
            }
            else {
                // getAllCellInfo has just returned nothing, so this lookup usually yields null.
                // The helpers then fall back to their defaults, giving a row with -1 for Lac, Psc
                // and CellId and 99 for Rssi. Because a row is always added here, the list is
                // never empty once the permission, SDK and manager checks pass.
                CellInfo cellInfo = getFirstCellInfo(context);
                CellInfoModel cellInfoModel = new CellInfoModel();
                cellInfoModel.Lac = String.valueOf(getLac(cellInfo));
                cellInfoModel.Psc = String.valueOf(getPsc(cellInfo));
                cellInfoModel.Rssi = String.valueOf(getSignalStrength(cellInfo));
                cellInfoModel.CellId = String.valueOf(getCellId(cellInfo));
                cellInfoModel.NetworkType = String.valueOf(getNetworkType(context));
                cellInfoModel.Mcc = mcc;
                cellInfoModel.Mnc = mnc;
                cellInfoModel.CellIdentifier = cellIdentifier;
                cellInfoModel.CellLongTimestamp = now;
                cellInfoModel.CellTxtTimestamp = timestampText;

                result.add(cellInfoModel);
            }
        }
        catch (Exception e) {
            Logger.logError(e);
        }

        return result;
    }

    @SuppressLint("MissingPermission")
    private static ArrayList<CellInfoModel> getNeighboringCellModels(Context context, String cellIdentifier) {
        ArrayList<CellInfoModel> result = new ArrayList<>();

        if(!PermissionUtils.hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION")) {
            return result;
        }

        try {
            long now = TimeUtils.getTimestamp();
            String mcc = getMobileCountryCode(context);
            String mnc = getMobileNetworkCode(context);
            String timestampText = TimeUtils.getTimestampText();

            TelephonyManager telephonyManager =
                    (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

            if(telephonyManager == null) { return result; }
            List<NeighboringCellInfo> neighboringCellInfos = telephonyManager.getNeighboringCellInfo();

            if(neighboringCellInfos != null && !neighboringCellInfos.isEmpty()) {
                for (NeighboringCellInfo neighboringCellInfo : neighboringCellInfos) {
                    CellInfoModel cellInfoModel = new CellInfoModel();
                    cellInfoModel.Lac = String.valueOf(getLac(neighboringCellInfo));
                    cellInfoModel.Psc = String.valueOf(getPsc(neighboringCellInfo));
                    cellInfoModel.Rssi = String.valueOf(getRssi(neighboringCellInfo));
                    cellInfoModel.CellId = String.valueOf(getCellId(neighboringCellInfo));
                    cellInfoModel.NetworkType = String.valueOf(getNetworkType(context));
                    cellInfoModel.Mcc = mcc;
                    cellInfoModel.Mnc = mnc;
                    cellInfoModel.CellIdentifier = cellIdentifier;
                    cellInfoModel.CellLongTimestamp = now;
                    cellInfoModel.CellTxtTimestamp = timestampText;
                    result.add(cellInfoModel);
                }
            }
            else {
                // This follows the same placeholder pattern. With a null cell each getter throws
                // inside its own try, logs it and returns -1 (99 for Rssi), so exactly one row is
                // still added.
                NeighboringCellInfo neighboringCellInfo = getFirstNeighboringCell(context);
                CellInfoModel cellInfoModel = new CellInfoModel();
                cellInfoModel.Lac = String.valueOf(getLac(neighboringCellInfo));
                cellInfoModel.Psc = String.valueOf(getPsc(neighboringCellInfo));
                cellInfoModel.Rssi = String.valueOf(getRssi(neighboringCellInfo));
                cellInfoModel.CellId = String.valueOf(getCellId(neighboringCellInfo));
                cellInfoModel.NetworkType = String.valueOf(getNetworkType(context));
                cellInfoModel.Mcc = mcc;
                cellInfoModel.Mnc = mnc;
                cellInfoModel.CellIdentifier = cellIdentifier;
                cellInfoModel.CellLongTimestamp = now;
                cellInfoModel.CellTxtTimestamp = timestampText;

                result.add(cellInfoModel);
            }
        }
        catch (Exception e) {
            Logger.logError(e);
        }

        return result;
    }

    @SuppressLint("MissingPermission")
    private static NeighboringCellInfo getFirstNeighboringCell(Context context) {
        if(!PermissionUtils.hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION")) {
            return null;
        }

        try {
            TelephonyManager telephonyManager =
                    (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

            if(telephonyManager == null) { return null; }
            List<NeighboringCellInfo> neighboringCellInfos = telephonyManager.getNeighboringCellInfo();

            if(neighboringCellInfos != null && !neighboringCellInfos.isEmpty()) {
                return neighboringCellInfos.get(0);
            }
        }
        catch (Exception e) {
            Logger.logError(e);
        }

        return null;
    }

    @SuppressLint("MissingPermission")
    private static CellInfo getFirstCellInfo(Context context) {
        if(!PermissionUtils.hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION") &&
                !PermissionUtils.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")) {
            return null;
        }

        try {
            TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 ||
                    telephonyManager == null) {
                return null;
            }

            List<CellInfo> allCells = telephonyManager.getAllCellInfo();
            if (allCells != null && !allCells.isEmpty()) {
                return allCells.get(0);
            }
        }
        catch (Exception e) {
            Logger.logError(e);
        }

        return null;
    }

    private static int getCellId(NeighboringCellInfo neighboringCellInfo) {
        // A null cell throws here and is logged, and the method returns -1. The placeholder rows
        // depend on this.
        try {
            return neighboringCellInfo.getCid();
        }
        catch (Exception e) {
            Logger.logError(e);
        }

        return -1;
    }

    private static int getCellId(CellInfo allCell) {
        try {
            // Each branch maps one radio type to its cell identity: CI for LTE, base station ID
            // for CDMA, and CID for GSM and WCDMA. Any other CellInfo type gets -1.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && allCell instanceof CellInfoLte) {
                return ((CellInfoLte) allCell).getCellIdentity().getCi();
            } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && allCell instanceof CellInfoCdma) {
                return ((CellInfoCdma) allCell).getCellIdentity().getBasestationId();
            } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && allCell instanceof CellInfoGsm) {
                return ((CellInfoGsm) allCell).getCellIdentity().getCid();
            } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && allCell instanceof CellInfoWcdma) {
                // CellInfoWcdma exists from API 18, hence the later version check on this branch.
                return ((CellInfoWcdma) allCell).getCellIdentity().getCid();
            }
        }
        catch (Exception e) {
            Logger.logError(e);
        }

        return -1;
    }

    private static int getPsc(NeighboringCellInfo neighboringCellInfo) {
        try {
            return neighboringCellInfo.getPsc();
        }
        catch (Exception e) {
            Logger.logError(e);
        }

        return -1;
    }

    private static int getPsc(CellInfo allCell) {
        try {
            // Only WCDMA cells supply a primary scrambling code here; every other type gets -1.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && allCell instanceof CellInfoWcdma) {
                return ((CellInfoWcdma) allCell).getCellIdentity().getPsc();
            }
        }
        catch (Exception e) {
            Logger.logError(e);
        }

        return -1;
    }

    private static int getLac(NeighboringCellInfo neighboringCellInfo) {
        try {
            return neighboringCellInfo.getLac();
        }
        catch (Exception e) {
            Logger.logError(e);
        }

        return -1;
    }

    private static int getLac(CellInfo allCell) {
        try {
            // LTE has no LAC, so its TAC is stored in the same field. CDMA and WCDMA cells get -1.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && allCell instanceof CellInfoGsm) {
                return ((CellInfoGsm) allCell).getCellIdentity().getLac();
            } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && allCell instanceof CellInfoLte) {
                return ((CellInfoLte) allCell).getCellIdentity().getTac();
            }
        }
        catch (Exception e) {
            Logger.logError(e);
        }

        return -1;
    }

    private static int getSignalStrength(CellInfo allCell) {
        try {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && allCell instanceof CellInfoLte) {
                return ((CellInfoLte) allCell).getCellSignalStrength().getDbm();
            } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && allCell instanceof CellInfoCdma) {
                return ((CellInfoCdma) allCell).getCellSignalStrength().getDbm();
            } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && allCell instanceof CellInfoGsm) {
                return ((CellInfoGsm) allCell).getCellSignalStrength().getDbm();
            } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && allCell instanceof CellInfoWcdma) {
                return ((CellInfoWcdma) allCell).getCellSignalStrength().getDbm();
            }
        }
        catch (Exception e) {
            Logger.logError(e);
        }

        // UNKNOWN_RSSI (99) is the value NeighboringCellInfo uses for an unknown RSSI. The dBm
        // readings from the branches above are normally negative, so 99 does not look like one
        // of them.
        return NeighboringCellInfo.UNKNOWN_RSSI;
    }

    private static int getRssi(NeighboringCellInfo neighboringCellInfo) {
        try {
            return neighboringCellInfo.getRssi();
        }
        catch (Exception e) {
            Logger.logError(e);
        }

        return NeighboringCellInfo.UNKNOWN_RSSI;
    }

    static int getCallState(Context context) {
        try {
            TelephonyManager telephonyManager =
                    (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

            if(telephonyManager != null) {
                return telephonyManager.getCallState();
            }
        }
        catch (Exception e) {
            Logger.logError(e);
        }

        // A failure looks the same to callers as an idle line.
        return TelephonyManager.CALL_STATE_IDLE;
    }

    // Strips separators and turns a leading "00" or "0" into an international prefix
    static String[] normalizePhoneNumber(Context context, String phoneNumber) {
        String countryCallingCode;
        String formattedPhoneNumber;

        try {
            countryCallingCode = TelephonyUtils.getCountryCallingCode(context);

            // Only hyphens, parentheses and slashes are removed; spaces and dots stay. With a GB
            // SIM, "(020) 7946-0000" becomes "020 79460000", and the leading "0" is then replaced
            // to give "+4420 79460000".
            formattedPhoneNumber = phoneNumber.replaceAll("[-()/]", "");
            if(formattedPhoneNumber.startsWith("00")) {
                // This is the international form: "0049301234" becomes "+49301234". It is checked
                // first so that a "00" prefix is not read as a single national "0".
                formattedPhoneNumber = formattedPhoneNumber.replaceFirst("00", "+");
            }
            else if(formattedPhoneNumber.startsWith("0")) {
                // A leading "0" is swapped for the SIM country's calling code, so "030123" with a
                // DE SIM gives "+4930123". When the SIM country is not in the table, the code is
                // "N/A" and is inserted literally, giving "N/A30123". replaceFirst takes a regex
                // replacement, but the codes hold no "$" or backslash, so they go in as plain
                // text.
                formattedPhoneNumber = formattedPhoneNumber.replaceFirst("0", countryCallingCode);
            }
        }
        catch (Exception e) {
            Logger.logError(e);
            // A null number ends up here, and callers still get the same two-slot shape.
            return new String[] {"N/A", "N/A"};
        }

        // Slot 0 holds the number and slot 1 the calling code used, which is "N/A" when the SIM
        // country is unknown.
        return new String[] {formattedPhoneNumber, countryCallingCode};
    }

    static String getCountryCallingCode(Context context) {
        // The SIM's country is used, not the network's, so a roaming device still normalizes
        // numbers with its home code. The "N/A" that getSimCountryIso returns on failure matches
        // no key and comes back as "N/A".
        return TelephonyUtils.getCallingCodeForCountry(TelephonyUtils.getSimCountryIso(context));
    }

    private static String getCallingCodeForCountry(String countryCode) {
        try {
            // A null or unknown country code simply misses, since HashMap accepts a lookup with a
            // null key.
            if (TelephonyUtils.countryCallingCodes.containsKey(countryCode)) {
                return TelephonyUtils.countryCallingCodes.get(countryCode);
            }
        }
        catch (Exception e) {
            Logger.logError(e);
        }

        return "N/A";
    }

    /**
     * Each network type maps to a coarse generation rating used as the signal score, from 1 for
     * GSM up to 4 for LTE and IWLAN. A text label is stored alongside it.
     */
    private enum NetworkTypeInfo {
        GCM(TelephonyManager.NETWORK_TYPE_GSM, 1f, "VERY_SLOW"),

        CDMA (TelephonyManager.NETWORK_TYPE_CDMA, 2f, "VERY_SLOW"),
        ONExRTT (TelephonyManager.NETWORK_TYPE_1xRTT, 2f, "VERY_SLOW"),
        IDEN(TelephonyManager.NETWORK_TYPE_IDEN, 2f, "VERY_SLOW"),

        GPRS (TelephonyManager.NETWORK_TYPE_GPRS, 2.5f, "SLOW"),
        EDGE (TelephonyManager.NETWORK_TYPE_EDGE, 2.5f, "SLOW"),
        EVDO_0 (TelephonyManager.NETWORK_TYPE_EVDO_0, 2.5f, "SLOW"),
        EVDO_A (TelephonyManager.NETWORK_TYPE_EVDO_A, 2.5f, "SLOW"),
        EVDO_B (TelephonyManager.NETWORK_TYPE_EVDO_B, 2.5f, "SLOW"),

        UTMS (TelephonyManager.NETWORK_TYPE_UMTS, 3f, "NORMAL"),
        TDSCDMA (TelephonyManager.NETWORK_TYPE_TD_SCDMA, 3f, "NORMAL"),

        HSDPA(TelephonyManager.NETWORK_TYPE_HSDPA, 3.5f, "FAST"),
        HSUPA(TelephonyManager.NETWORK_TYPE_HSUPA, 3.5f, "FAST"),
        HSPA(TelephonyManager.NETWORK_TYPE_HSPA, 3.5f, "FAST"),
        HSPAP(TelephonyManager.NETWORK_TYPE_HSPAP, 3.5f, "FAST"),
        EHRPD(TelephonyManager.NETWORK_TYPE_EHRPD, 3.5f, "FAST"),

        IWLAN(TelephonyManager.NETWORK_TYPE_IWLAN, 4f, "VERY_FAST"),
        LTE(TelephonyManager.NETWORK_TYPE_LTE, 4f, "VERY_FAST");

        private final float mSignal;
        private final int mType;
        private final String mSignalText;

        NetworkTypeInfo(int type, float signal, String signalText) {
            mType = type;
            mSignal = signal;
            mSignalText = signalText;
        }

        /**
         * This is a linear scan over the constants. Any type not listed, including
         * NETWORK_TYPE_UNKNOWN, gives 0.
         */
        static float getSignalForType(int type) {
            for(NetworkTypeInfo ni : values()) {
                if(ni.mType == type) { return ni.mSignal; }
            }

            return 0;
        }
    }
}
