/*
 * Holds one campaign row: its identity and schedule, the message content for each delivery medium,
 * and a large set of trigger conditions, all as mutable package-private fields. The Cursor
 * constructor loads a row by reading each column by name through CursorValues. toContentValues
 * writes the same names back into a ContentValues map, and list fields travel as JSON text through
 * StringUtils in both directions. The no-argument constructor keeps the field defaults and only
 * adds a random tracking id. Small helpers turn stored text and number codes into the nested
 * enums, and isActionable combines two of those results.
 */
package com.belrefen;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Fields have package access and no accessors, so classes in com.belrefen read and assign them
 * directly. A new column-backed field needs three matching pieces: the field, a read in the Cursor
 * constructor and a put in toContentValues, all using the same name. Because the class is
 * Serializable, Java serialization carries every field, including those with no column.
 */
class Campaign implements Serializable {
    /**
     * Fixed stream version for Java serialization. Changing it makes previously serialized
     * Campaign objects fail to load with InvalidClassException. If fields are added and this value
     * is kept, old streams still load, but the new fields get Java defaults (null, 0 or false)
     * rather than the initializers declared here. Field initializers do not run during
     * deserialization of a Serializable class.
     */
    private static final long serialVersionUID = 3631857864025790456L;

    /**
     * Read from and written to its own column and shown first by toString. Nothing in this class
     * generates it, so an instance made with the no-argument constructor keeps 0 until a caller
     * assigns it.
     */
    long SdkTrigId = 0;
    /**
     * toString prints this field under the label AppCode rather than AppId, so a search through
     * log output has to use that label.
     */
    String AppId = "";
    long ClientId = 0;
    long CampaignGroupId = 0;
    int CampaignPriority = 0;
    /**
     * getMediaType matches this text case-insensitively against six known codes. The empty
     * default, like any other unmatched text, gives MediaType.NONE.
     */
    String MediaTypeCode = "";
    String CampaignTrigName = "";
    String SystemTypeId = "";
    long LastUpdatedTimestamp = 0;
    boolean Template = false;
    long StartDate = 0;
    long EndDate = 0;
    /**
     * Starts as true, unlike every other boolean initializer in the class. An instance built with
     * the no-argument constructor keeps true until assigned, while the Cursor constructor replaces
     * it with the stored column.
     */
    boolean EndDateOngoing = true;
    /**
     * Boxed Boolean rather than boolean, so assigning code could store null. The Cursor
     * constructor stores the result of an == 1 test, which autoboxes and is never null.
     * toContentValues passes it to the ContentValues.put overload that takes a Boolean, so a null
     * assigned elsewhere would go into the column as null.
     */
    Boolean MsgAllowedSeenBefore = false;
    long MsgSeenBeforeMinTimePeriodInSeconds = 0;
    long MsgClickedBeforeMinTimePeriodInSeconds = 0;
    int MsgSeenBeforeMaxNumberDisplay = 0;
    int MsgSeenBeforeMaxNumberClicked = 0;
    String MsgImageUrl = "";
    String MsgOptOutUrl = "";
    String MsgFromName = "";
    String MsgDeepLinkPackageUrl = "";
    boolean MsgInAppPushEnabled = false;
    String MsgChannel = "";
    long MsgExpireEpoch = 0;
    boolean MsgExpireIsGmt = false;
    String GoalCode = "";
    long GoalValidTimeInSec = 0;
    boolean MsgInboxEnabled = false;
    boolean MsgInboxOnly = false;
    String MsgInboxPayload = "";
    int MsgInteractiveDisplayId = 0;
    /**
     * getIdmType maps this number to IdmType: 1 to 5 select URL, APP_INSTALL, IMAGE, VIDEO and
     * CUSTOM in that order. The default 0 and any other value give IdmType.NONE.
     */
    int MsgInteractiveDisplayTypeId = 0;
    String MsgInteractiveDisplayUrl = "";
    String MsgInteractiveDisplayAppInstallName = "";
    String MsgInteractiveDisplayAppInstallPackageName = "";
    String MsgInteractiveDisplayAppInstallUrlScheme = "";
    String MsgInteractiveDisplayImageUrl = "";
    String MsgInteractiveDisplayVideoUrl = "";
    String MsgInteractiveDisplayCustom = "";
    String MsgInteractiveDisplayTitle = "";
    String MsgInteractiveDisplayMessage = "";
    int MsgPushId = 0;
    String MsgPushMessage = "";
    String MsgPushUrl = "";
    String MsgPushIconUrl = "";
    String MsgPushTitle = "";
    /**
     * getPushType compares this text, ignoring case, with "URL" and "MESSAGE". Anything else,
     * including the empty default, gives PushType.NONE, so such a campaign can never be actionable
     * through the offline-push branch of isActionable.
     */
    String MsgPushType = "";
    String MsgPushSensitivity = "";
    long MsgPushMessageExpiryDurationInSeconds = 0;
    long MsgPushMessageIdentifier = 0;
    int MsgSmsId = 0;
    String MsgSmsMessage = "";
    boolean MsgIntelligentRoutingEnabled = false;
    String MsgIntelligentRoutingValue = "";
    /**
     * Most trigger groups from here on share one shape: an Enabled flag, an Operator string, and
     * one or more values or Min/Max bounds. This class stores them without any check, so a Min
     * larger than its Max or an unrecognized operator text is kept and persisted exactly as given.
     */
    boolean TrigLinearAcceleratorEnabled = false;
    String TrigLinearAcceleratorOperator = "";
    float TrigLinearAcceleratorXMax = 0;
    float TrigLinearAcceleratorXMin = 0;
    float TrigLinearAcceleratorYMax = 0;
    float TrigLinearAcceleratorYMin = 0;
    float TrigLinearAcceleratorZMax = 0;
    float TrigLinearAcceleratorZMin = 0;
    boolean TrigActivityEnabled = false;
    String TrigActivityOperator = "";
    String TrigActivityType = "";
    boolean TrigAeroplaneEnabled = false;
    boolean TrigAeroplaneMode = false;
    boolean TrigAppEnabled = false;
    String TrigAppActionType = "";
    String TrigAppInterestCategory = "";
    String TrigAppName = "";
    String TrigAppPackageUrl = "";
    /**
     * Starts as an empty list. The Cursor constructor replaces the reference with whatever
     * StringUtils.parseStringList returns for the stored text, and toContentValues writes the list
     * back through StringUtils.stringListToJson. The single-value TrigAppPackageUrl beside it is a
     * separate plain-text column.
     */
    ArrayList<String> TrigAppPackageUrls = new ArrayList<>();
    boolean TrigAppOpenEnabled = false;
    long TrigAppOpenCount = 0;
    long TrigAppOpenStartCount = 0;
    String TrigAppOpenCountOperator = "";
    String TrigAppOpenState = "";
    boolean TrigBatteryEnabled = false;
    int TrigBatteryMinLevel = 0;
    int TrigBatteryMaxLevel = 0;
    String TrigBatteryChargingStatus = "";
    String TrigBatteryChargingType = "";
    String TrigBatteryOperator = "";
    boolean TrigBeaconEnabled = false;
    String TrigBeaconOperator = "";
    String TrigBeaconValue = "";
    boolean TrigBrightnessEnabled = false;
    float TrigBrightnessMaxLevel = 0;
    float TrigBrightnessMinLevel = 0;
    String TrigBrightnessOperator = "";
    boolean TrigConnectivityEnabled = false;
    String TrigWifiStatus = "";
    String TrigBluetoothStatus = "";
    String TrigDataConnectionStatus = "";
    String TrigGpsStatus = "";
    String TrigConnectivityWifiName = "";
    /**
     * Like every ArrayList field here, this list has its own column holding JSON text. It exists
     * alongside a single-value String field with the same stem, and each of the two is stored
     * independently of the other.
     */
    ArrayList<String> TrigConnectivityWifiNames = new ArrayList<>();
    String TrigConnectivityWifiNameOperator = "";
    String TrigWifiAvailableSsid = "";
    ArrayList<String> TrigWifiAvailableSsids = new ArrayList<>();
    String TrigWifiAvailableSsidOperator = "";
    boolean TrigCustomEnabled = false;
    /**
     * The ten numbered custom slots are declared, read and written in text-sort order (1, 10, 2 to
     * 9), not numeric order. Each number n pairs TrigCustn with TrigCustOperatorn and
     * TrigCustOperatorTypen, and all thirty are plain strings that this class never interprets.
     */
    String TrigCust1 = "";
    String TrigCust10 = "";
    String TrigCust2 = "";
    String TrigCust3 = "";
    String TrigCust4 = "";
    String TrigCust5 = "";
    String TrigCust6 = "";
    String TrigCust7 = "";
    String TrigCust8 = "";
    String TrigCust9 = "";
    String TrigCustOperator1 = "";
    String TrigCustOperator10 = "";
    String TrigCustOperator2 = "";
    String TrigCustOperator3 = "";
    String TrigCustOperator4 = "";
    String TrigCustOperator5 = "";
    String TrigCustOperator6 = "";
    String TrigCustOperator7 = "";
    String TrigCustOperator8 = "";
    String TrigCustOperator9 = "";
    String TrigCustOperatorType1 = "";
    String TrigCustOperatorType10 = "";
    String TrigCustOperatorType2 = "";
    String TrigCustOperatorType3 = "";
    String TrigCustOperatorType4 = "";
    String TrigCustOperatorType5 = "";
    String TrigCustOperatorType6 = "";
    String TrigCustOperatorType7 = "";
    String TrigCustOperatorType8 = "";
    String TrigCustOperatorType9 = "";
    boolean TrigDelayEnabled = false;
    int TrigDelayMinsAfterEvent = 0;
    boolean TrigDeviceEnabled = false;
    String TrigDeviceBrand = "";
    String TrigDeviceBrandOperator = "";
    String TrigDeviceModel = "";
    String TrigDeviceModelOperator = "";
    String TrigDeviceScreenSize = "";
    String TrigDeviceScreenSizeOperator = "";
    boolean TrigEventEnabled = false;
    String TrigEventOperator = "";
    String TrigEventType = "";
    String TrigFunctionalityNotAvailableAction = "";
    boolean TrigGyroscopeEnabled = false;
    float TrigGyroscopeXMax = 0;
    float TrigGyroscopeXMin = 0;
    float TrigGyroscopeYMax = 0;
    float TrigGyroscopeYMin = 0;
    float TrigGyroscopeZMax = 0;
    float TrigGyroscopeZMin = 0;
    String TrigGyroscopeOperator = "";
    boolean TrigHeadphonesConnected = false;
    /**
     * Another boxed Boolean, filled from an integer column that must equal exactly 1. Its
     * neighbour TrigHeadphonesConnected uses the primitive type with the same test, so only this
     * one could hold null if assigned elsewhere.
     */
    Boolean TrigHeadphonesEnabled = false;
    String IdentityType = "";
    String IdentityValue = "";
    boolean TrigIdleEnabled = false;
    String TrigIdleOperator = "";
    long TrigIdleValue = 0;
    boolean TrigLocaleEnabled = false;
    String TrigLocaleLanguage = "";
    ArrayList<String> TrigLocaleLanguages = new ArrayList<>();
    String TrigLocaleLanguageOperator = "";
    String TrigLocaleRegion = "";
    ArrayList<String> TrigLocaleRegions = new ArrayList<>();
    String TrigLocaleRegionOperator = "";
    boolean TrigLocationEnabled = false;
    String TrigLocationCellId = "";
    String TrigLocationCountry = "";
    ArrayList<String> TrigLocationCountries = new ArrayList<>();
    /**
     * Latitude and longitude here are strings and the range is an int, while the eight
     * TrigGeoPoint fields below are floats. Nothing in this class converts between the two forms.
     * Each of those names, including the Lath spelling, is also its column name.
     */
    String TrigLocationGeoLat = "";
    String TrigLocationGeoLong = "";
    int TrigLocationGeoRange = 0;
    String TrigLocationOperator = "";
    String TrigLocationType = "";
    float TrigGeoPointEastLath = 0;
    float TrigGeoPointEastLong = 0;
    float TrigGeoPointNorthLath = 0;
    float TrigGeoPointNorthLong = 0;
    float TrigGeoPointSouthLath = 0;
    float TrigGeoPointSouthLong = 0;
    float TrigGeoPointWestLath = 0;
    float TrigGeoPointWestLong = 0;
    long TrigMemoryAvailableMemory = 0;
    String TrigMemoryAvailableMemoryOperator = "";
    long TrigMemoryAvailableStorage = 0;
    String TrigMemoryAvailableStorageOperator = "";
    boolean TrigMemoryEnabled = false;
    boolean TrigMobileOperatorEnabled = false;
    String TrigMobileOperatorMccMnc = "";
    ArrayList<String> TrigMobileOperatorMccMncs = new ArrayList<>();
    String TrigMobileOperatorName = "";
    String TrigMobileOperatorOperator = "";
    boolean TrigNoiseEnabled = false;
    float TrigNoiseMax = 0;
    float TrigNoiseMin = 0;
    String TrigNoiseOperator = "";
    boolean TrigNotificationEnabled = false;
    String TrigNotificationOperator = "";
    String TrigNotificationOption = "";
    int TrigNotificationValue = 0;
    boolean TrigDeviceOrientationEnabled = false;
    String TrigDeviceOrientationOperator = "";
    String TrigDeviceOrientationType = "";
    boolean TrigNumberEnabled = false;
    String TrigNumberCommunicationType = "";
    String TrigNumberCountry = "";
    String TrigNumberCountryCode = "";
    String TrigNumberDirection = "";
    String TrigNumberMinNumberOfEventsFromCountry = "";
    String TrigNumberPhoneNo = "";
    int TrigNumberPhoneNoAmount = 0;
    String TrigPreviousAppUsage = "";
    boolean TrigProximityEnabled = false;
    boolean TrigProximityInHand = false;
    boolean TrigRoamingEnabled = false;
    String TrigRoamingType = "";
    boolean TrigSignalEnabled = false;
    int TrigSignalNetworkTypeId = 0;
    String TrigSignalOperator = "";
    /**
     * Kept as text in memory, but toContentValues does not store this string. It stores the number
     * that getSignalTypeValue derives from it in the column of the same name.
     */
    String TrigSignalType = "";
    boolean TrigTimeEnabled = false;
    boolean TrigTimeIsGmt = false;
    long TrigTimeValidDateEnd = 0;
    long TrigTimeValidDateStart = 0;
    String TrigTimeValidOperator = "";
    boolean TrigUnlockEnabled = false;
    String TrigUnlockStatus = "";
    boolean TrigVersionEnabled = false;
    String TrigVersionApp = "";
    String TrigVersionAppOperator = "";
    String TrigVersionOs = "";
    String TrigVersionOsOperator = "";
    boolean TrigVolumeEnabled = false;
    int TrigVolumeMedia = 0;
    String TrigVolumeMediaOperator = "";
    int TrigVolumeRinger = 0;
    String TrigVolumeRingerOperator = "";
    boolean TrigWeatherEnabled = false;
    float TrigWeatherHumidityMaxLevel = 0;
    float TrigWeatherHumidityMinLevel = 0;
    String TrigWeatherHumidityOperator = "";
    int TrigWeatherTemperatureMax = 0;
    int TrigWeatherTemperatureMin = 0;
    String TrigWeatherTemperatureOperator = "";
    String MsgCouponDescription = "";
    long MsgCouponExpiry = 0;
    int MsgCouponId = 0;
    String MsgCouponImageUrl = "";
    String MsgCouponName = "";
    String MsgCouponUrl = "";
    long MsgCouponValidFrom = 0;
    float TrigBackLightLevel = 0;
    int NotificationId = 0;
    /**
     * ForegroundCount, InboxId, MsgTrackingId, Title and Body are neither read by the Cursor
     * constructor nor written by toContentValues. They exist only in memory, although Java
     * serialization still carries them with the rest of the object.
     */
    int ForegroundCount = 0;
    /**
     * Starts at -1, the only negative default in the class. Since no column feeds it, an instance
     * loaded from the database keeps -1 until a caller assigns it.
     */
    long InboxId = -1;
    /**
     * The no-argument constructor fills this with a random UUID string. The Cursor constructor
     * leaves the empty initializer in place, so every loaded row has an empty tracking id unless a
     * caller sets one.
     */
    String MsgTrackingId = "";
    String Title = "";
    String Body = "";

    /**
     * These five fields have no initializer, so they start at false or 0. Both the Cursor
     * constructor and toContentValues handle them in a separate trailing group after the
     * alphabetical block, and both sides must use the same names.
     */
    boolean TrigDeviceDecisionsEnabled;
    boolean TrigDeviceFallbackEnabled;
    boolean TrigDeviceFallbackIsGmt;
    long TrigDeviceFallbackTime;
    boolean TrigNowEnabled;

    /**
     * Fills every column-backed field from the cursor by column name, so the column order in the
     * query does not matter. Each name must match the key used in toContentValues for a round trip
     * to preserve the field. This constructor never moves the cursor itself, so the caller
     * positions it on the row first. Field initializers run before this body, so every column read
     * here replaces a default, while fields with no column keep their initializers.
     */
    Campaign(Cursor cursor) {
        AppId = CursorValues.getString(cursor, "AppId");
        CampaignGroupId = CursorValues.getLong(cursor, "CampaignGroupId");
        CampaignPriority = CursorValues.getInt(cursor, "CampaignPriority");
        CampaignTrigName = CursorValues.getString(cursor, "CampaignTrigName");
        ClientId = CursorValues.getLong(cursor, "ClientId");
        EndDate = CursorValues.getLong(cursor, "EndDate");
        // EndDateOngoing, Template, the MsgInbox flags and a few trigger values are read through
        // CursorValues.getBoolean. Most Enabled flags are instead read with getInt and compared to
        // 1, and under that test only a stored 1 gives true, so a stored 2 or -1 reads as false.
        EndDateOngoing = CursorValues.getBoolean(cursor, "EndDateOngoing");
        GoalCode = CursorValues.getString(cursor, "GoalCode");
        GoalValidTimeInSec = CursorValues.getLong(cursor, "GoalValidTimeInSec");
        IdentityType = CursorValues.getString(cursor, "IdentityType");
        IdentityValue = CursorValues.getString(cursor, "IdentityValue");
        LastUpdatedTimestamp = CursorValues.getLong(cursor, "LastUpdatedTimestamp");
        MediaTypeCode = CursorValues.getString(cursor, "MediaTypeCode");
        // The == 1 result is autoboxed into the Boolean field, so after this line
        // MsgAllowedSeenBefore holds TRUE or FALSE and never null.
        MsgAllowedSeenBefore = CursorValues.getInt(cursor, "MsgAllowedSeenBefore") == 1;
        MsgClickedBeforeMinTimePeriodInSeconds = CursorValues.getLong(cursor, "MsgClickedBeforeMinTimePeriodInSeconds");
        MsgCouponDescription = CursorValues.getString(cursor, "MsgCouponDescription");
        MsgCouponExpiry = CursorValues.getLong(cursor, "MsgCouponExpiry");
        MsgCouponId = CursorValues.getInt(cursor, "MsgCouponId");
        MsgCouponImageUrl = CursorValues.getString(cursor, "MsgCouponImageUrl");
        MsgCouponName = CursorValues.getString(cursor, "MsgCouponName");
        MsgCouponUrl = CursorValues.getString(cursor, "MsgCouponUrl");
        MsgCouponValidFrom = CursorValues.getLong(cursor, "MsgCouponValidFrom");
        MsgDeepLinkPackageUrl = CursorValues.getString(cursor, "MsgDeepLinkPackageUrl");
        MsgFromName = CursorValues.getString(cursor, "MsgFromName");
        MsgImageUrl = CursorValues.getString(cursor, "MsgImageUrl");
        // MsgExpireIsGmt, the flag that goes with this epoch value, is not read here. It is read
        // in the trailing group at the end of the constructor, so both places need to stay in step
        // when either column changes.
        MsgExpireEpoch = CursorValues.getLong(cursor, "MsgExpireEpoch");
        MsgInboxEnabled = CursorValues.getBoolean(cursor, "MsgInboxEnabled");
        MsgInboxOnly = CursorValues.getBoolean(cursor, "MsgInboxOnly");
        MsgInboxPayload = CursorValues.getString(cursor, "MsgInboxPayload");
        MsgInAppPushEnabled = CursorValues.getBoolean(cursor, "MsgInAppPushEnabled");
        MsgIntelligentRoutingEnabled = CursorValues.getInt(cursor, "MsgIntelligentRoutingEnabled") == 1;
        MsgIntelligentRoutingValue = CursorValues.getString(cursor, "MsgIntelligentRoutingValue");
        MsgInteractiveDisplayAppInstallName = CursorValues.getString(cursor, "MsgInteractiveDisplayAppInstallName");
        MsgInteractiveDisplayAppInstallPackageName = CursorValues.getString(cursor, "MsgInteractiveDisplayAppInstallPackageName");
        MsgInteractiveDisplayAppInstallUrlScheme = CursorValues.getString(cursor, "MsgInteractiveDisplayAppInstallUrlScheme");
        MsgInteractiveDisplayCustom = CursorValues.getString(cursor, "MsgInteractiveDisplayCustom");
        MsgInteractiveDisplayId = CursorValues.getInt(cursor, "MsgInteractiveDisplayId");
        MsgInteractiveDisplayImageUrl = CursorValues.getString(cursor, "MsgInteractiveDisplayImageUrl");
        MsgInteractiveDisplayMessage = CursorValues.getString(cursor, "MsgInteractiveDisplayMessage");
        MsgInteractiveDisplayTitle = CursorValues.getString(cursor, "MsgInteractiveDisplayTitle");
        MsgInteractiveDisplayTypeId = CursorValues.getInt(cursor, "MsgInteractiveDisplayTypeId");
        MsgInteractiveDisplayUrl = CursorValues.getString(cursor, "MsgInteractiveDisplayUrl");
        MsgInteractiveDisplayVideoUrl = CursorValues.getString(cursor, "MsgInteractiveDisplayVideoUrl");
        MsgOptOutUrl = CursorValues.getString(cursor, "MsgOptOutUrl");
        MsgPushIconUrl = CursorValues.getString(cursor, "MsgPushIconUrl");
        MsgPushId = CursorValues.getInt(cursor, "MsgPushId");
        MsgPushMessage = CursorValues.getString(cursor, "MsgPushMessage");
        MsgPushMessageExpiryDurationInSeconds = CursorValues.getLong(cursor, "MsgPushMessageExpiryDurationInSeconds");
        MsgPushMessageIdentifier = CursorValues.getLong(cursor, "MsgPushMessageIdentifier");
        MsgPushSensitivity = CursorValues.getString(cursor, "MsgPushSensitivity");
        MsgPushTitle = CursorValues.getString(cursor, "MsgPushTitle");
        MsgPushType = CursorValues.getString(cursor, "MsgPushType");
        MsgPushUrl = CursorValues.getString(cursor, "MsgPushUrl");
        MsgSeenBeforeMaxNumberClicked = CursorValues.getInt(cursor, "MsgSeenBeforeMaxNumberClicked");
        MsgSeenBeforeMaxNumberDisplay = CursorValues.getInt(cursor, "MsgSeenBeforeMaxNumberDisplay");
        MsgSeenBeforeMinTimePeriodInSeconds = CursorValues.getLong(cursor, "MsgSeenBeforeMinTimePeriodInSeconds");
        MsgSmsId = CursorValues.getInt(cursor, "MsgSmsId");
        MsgSmsMessage = CursorValues.getString(cursor, "MsgSmsMessage");
        NotificationId = CursorValues.getInt(cursor, "NotificationId");
        SdkTrigId = CursorValues.getLong(cursor, "SdkTrigId");
        StartDate = CursorValues.getLong(cursor, "StartDate");
        SystemTypeId = CursorValues.getString(cursor, "SystemTypeId");
        Template = CursorValues.getBoolean(cursor, "Template");
        TrigActivityEnabled = CursorValues.getInt(cursor, "TrigActivityEnabled") == 1;
        TrigActivityOperator = CursorValues.getString(cursor, "TrigActivityOperator");
        TrigActivityType = CursorValues.getString(cursor, "TrigActivityType");
        TrigAeroplaneEnabled = CursorValues.getInt(cursor, "TrigAeroplaneEnabled") == 1;
        TrigAeroplaneMode = CursorValues.getBoolean(cursor, "TrigAeroplaneMode");
        TrigAppActionType = CursorValues.getString(cursor, "TrigAppActionType");
        TrigAppEnabled = CursorValues.getInt(cursor, "TrigAppEnabled") == 1;
        TrigAppInterestCategory = CursorValues.getString(cursor, "TrigAppInterestCategory");
        TrigAppName = CursorValues.getString(cursor, "TrigAppName");
        TrigAppOpenCount = CursorValues.getLong(cursor, "TrigAppOpenCount");
        TrigAppOpenStartCount = CursorValues.getLong(cursor, "TrigAppOpenStartCount");
        TrigAppOpenCountOperator = CursorValues.getString(cursor, "TrigAppOpenCountOperator");
        TrigAppOpenState = CursorValues.getString(cursor, "TrigAppOpenState");
        TrigAppOpenEnabled = CursorValues.getInt(cursor, "TrigAppOpenEnabled") == 1;
        TrigAppPackageUrl = CursorValues.getString(cursor, "TrigAppPackageUrl");
        // Each list column holds the JSON text written by StringUtils.stringListToJson in
        // toContentValues(), and the two helpers have to agree on that format.
        TrigAppPackageUrls = StringUtils.parseStringList(CursorValues.getString(cursor, "TrigAppPackageUrls"));
        TrigBackLightLevel = CursorValues.getFloat(cursor, "TrigBackLightLevel");
        TrigBatteryChargingStatus = CursorValues.getString(cursor, "TrigBatteryChargingStatus");
        TrigBatteryChargingType = CursorValues.getString(cursor, "TrigBatteryChargingType");
        TrigBatteryEnabled = CursorValues.getInt(cursor, "TrigBatteryEnabled") == 1;
        TrigBatteryMaxLevel = CursorValues.getInt(cursor, "TrigBatteryMaxLevel");
        TrigBatteryMinLevel = CursorValues.getInt(cursor, "TrigBatteryMinLevel");
        TrigBatteryOperator = CursorValues.getString(cursor, "TrigBatteryOperator");
        TrigBeaconEnabled = CursorValues.getInt(cursor, "TrigBeaconEnabled") == 1;
        TrigBeaconOperator = CursorValues.getString(cursor, "TrigBeaconOperator");
        TrigBeaconValue = CursorValues.getString(cursor, "TrigBeaconValue");
        TrigBluetoothStatus = CursorValues.getString(cursor, "TrigBluetoothStatus");
        TrigBrightnessEnabled = CursorValues.getInt(cursor, "TrigBrightnessEnabled") == 1;
        TrigBrightnessMaxLevel = CursorValues.getFloat(cursor, "TrigBrightnessMaxLevel");
        TrigBrightnessMinLevel = CursorValues.getFloat(cursor, "TrigBrightnessMinLevel");
        TrigBrightnessOperator = CursorValues.getString(cursor, "TrigBrightnessOperator");
        TrigConnectivityEnabled = CursorValues.getInt(cursor, "TrigConnectivityEnabled") == 1;
        TrigConnectivityWifiName = CursorValues.getString(cursor, "TrigConnectivityWifiName");
        // Same JSON list round trip as TrigAppPackageUrls. The single-value
        // TrigConnectivityWifiName read on the previous line is an unrelated plain-text column,
        // and neither value is derived from the other.
        TrigConnectivityWifiNames = StringUtils.parseStringList(CursorValues.getString(cursor, "TrigConnectivityWifiNames"));
        TrigConnectivityWifiNameOperator = CursorValues.getString(cursor, "TrigConnectivityWifiNameOperator");
        TrigCust1 = CursorValues.getString(cursor, "TrigCust1");
        TrigCust10 = CursorValues.getString(cursor, "TrigCust10");
        TrigCust2 = CursorValues.getString(cursor, "TrigCust2");
        TrigCust3 = CursorValues.getString(cursor, "TrigCust3");
        TrigCust4 = CursorValues.getString(cursor, "TrigCust4");
        TrigCust5 = CursorValues.getString(cursor, "TrigCust5");
        TrigCust6 = CursorValues.getString(cursor, "TrigCust6");
        TrigCust7 = CursorValues.getString(cursor, "TrigCust7");
        TrigCust8 = CursorValues.getString(cursor, "TrigCust8");
        TrigCust9 = CursorValues.getString(cursor, "TrigCust9");
        TrigCustomEnabled = CursorValues.getInt(cursor, "TrigCustomEnabled") == 1;
        TrigCustOperator1 = CursorValues.getString(cursor, "TrigCustOperator1");
        TrigCustOperator10 = CursorValues.getString(cursor, "TrigCustOperator10");
        TrigCustOperator2 = CursorValues.getString(cursor, "TrigCustOperator2");
        TrigCustOperator3 = CursorValues.getString(cursor, "TrigCustOperator3");
        TrigCustOperator4 = CursorValues.getString(cursor, "TrigCustOperator4");
        TrigCustOperator5 = CursorValues.getString(cursor, "TrigCustOperator5");
        TrigCustOperator6 = CursorValues.getString(cursor, "TrigCustOperator6");
        TrigCustOperator7 = CursorValues.getString(cursor, "TrigCustOperator7");
        TrigCustOperator8 = CursorValues.getString(cursor, "TrigCustOperator8");
        TrigCustOperator9 = CursorValues.getString(cursor, "TrigCustOperator9");
        TrigCustOperatorType1 = CursorValues.getString(cursor, "TrigCustOperatorType1");
        TrigCustOperatorType10 = CursorValues.getString(cursor, "TrigCustOperatorType10");
        TrigCustOperatorType2 = CursorValues.getString(cursor, "TrigCustOperatorType2");
        TrigCustOperatorType3 = CursorValues.getString(cursor, "TrigCustOperatorType3");
        TrigCustOperatorType4 = CursorValues.getString(cursor, "TrigCustOperatorType4");
        TrigCustOperatorType5 = CursorValues.getString(cursor, "TrigCustOperatorType5");
        TrigCustOperatorType6 = CursorValues.getString(cursor, "TrigCustOperatorType6");
        TrigCustOperatorType7 = CursorValues.getString(cursor, "TrigCustOperatorType7");
        TrigCustOperatorType8 = CursorValues.getString(cursor, "TrigCustOperatorType8");
        TrigCustOperatorType9 = CursorValues.getString(cursor, "TrigCustOperatorType9");
        TrigDataConnectionStatus = CursorValues.getString(cursor, "TrigDataConnectionStatus");
        TrigDelayEnabled = CursorValues.getInt(cursor, "TrigDelayEnabled") == 1;
        TrigDelayMinsAfterEvent = CursorValues.getInt(cursor, "TrigDelayMinsAfterEvent");
        TrigDeviceBrand = CursorValues.getString(cursor, "TrigDeviceBrand");
        TrigDeviceBrandOperator = CursorValues.getString(cursor, "TrigDeviceBrandOperator");
        TrigDeviceEnabled = CursorValues.getInt(cursor, "TrigDeviceEnabled") == 1;
        TrigDeviceModel = CursorValues.getString(cursor, "TrigDeviceModel");
        TrigDeviceModelOperator = CursorValues.getString(cursor, "TrigDeviceModelOperator");
        TrigDeviceOrientationEnabled = CursorValues.getInt(cursor, "TrigDeviceOrientationEnabled") == 1;
        TrigDeviceOrientationOperator = CursorValues.getString(cursor, "TrigDeviceOrientationOperator");
        TrigDeviceOrientationType = CursorValues.getString(cursor, "TrigDeviceOrientationType");
        TrigDeviceScreenSize = CursorValues.getString(cursor, "TrigDeviceScreenSize");
        TrigDeviceScreenSizeOperator = CursorValues.getString(cursor, "TrigDeviceScreenSizeOperator");
        TrigEventEnabled = CursorValues.getInt(cursor, "TrigEventEnabled") == 1;
        TrigEventOperator = CursorValues.getString(cursor, "TrigEventOperator");
        TrigEventType = CursorValues.getString(cursor, "TrigEventType");
        TrigFunctionalityNotAvailableAction = CursorValues.getString(cursor, "TrigFunctionalityNotAvailableAction");
        TrigGeoPointEastLath = CursorValues.getFloat(cursor, "TrigGeoPointEastLath");
        TrigGeoPointEastLong = CursorValues.getFloat(cursor, "TrigGeoPointEastLong");
        TrigGeoPointNorthLath = CursorValues.getFloat(cursor, "TrigGeoPointNorthLath");
        TrigGeoPointNorthLong = CursorValues.getFloat(cursor, "TrigGeoPointNorthLong");
        TrigGeoPointSouthLath = CursorValues.getFloat(cursor, "TrigGeoPointSouthLath");
        TrigGeoPointSouthLong = CursorValues.getFloat(cursor, "TrigGeoPointSouthLong");
        TrigGeoPointWestLath = CursorValues.getFloat(cursor, "TrigGeoPointWestLath");
        TrigGeoPointWestLong = CursorValues.getFloat(cursor, "TrigGeoPointWestLong");
        TrigGpsStatus = CursorValues.getString(cursor, "TrigGpsStatus");
        TrigGyroscopeEnabled = CursorValues.getInt(cursor, "TrigGyroscopeEnabled") == 1;
        TrigGyroscopeOperator = CursorValues.getString(cursor, "TrigGyroscopeOperator");
        TrigGyroscopeXMax = CursorValues.getFloat(cursor, "TrigGyroscopeXMax");
        TrigGyroscopeXMin = CursorValues.getFloat(cursor, "TrigGyroscopeXMin");
        TrigGyroscopeYMax = CursorValues.getFloat(cursor, "TrigGyroscopeYMax");
        TrigGyroscopeYMin = CursorValues.getFloat(cursor, "TrigGyroscopeYMin");
        TrigGyroscopeZMax = CursorValues.getFloat(cursor, "TrigGyroscopeZMax");
        TrigGyroscopeZMin = CursorValues.getFloat(cursor, "TrigGyroscopeZMin");
        TrigHeadphonesConnected = CursorValues.getInt(cursor, "TrigHeadphonesConnected") == 1;
        TrigHeadphonesEnabled = CursorValues.getInt(cursor, "TrigHeadphonesEnabled") == 1;
        TrigIdleEnabled = CursorValues.getInt(cursor, "TrigIdleEnabled") == 1;
        TrigIdleOperator = CursorValues.getString(cursor, "TrigIdleOperator");
        TrigIdleValue = CursorValues.getLong(cursor, "TrigIdleValue");
        TrigLinearAcceleratorEnabled = CursorValues.getInt(cursor, "TrigLinearAcceleratorEnabled") == 1;
        TrigLinearAcceleratorOperator = CursorValues.getString(cursor, "TrigLinearAcceleratorOperator");
        TrigLinearAcceleratorXMax = CursorValues.getFloat(cursor, "TrigLinearAcceleratorXMax");
        TrigLinearAcceleratorXMin = CursorValues.getFloat(cursor, "TrigLinearAcceleratorXMin");
        TrigLinearAcceleratorYMax = CursorValues.getFloat(cursor, "TrigLinearAcceleratorYMax");
        TrigLinearAcceleratorYMin = CursorValues.getFloat(cursor, "TrigLinearAcceleratorYMin");
        TrigLinearAcceleratorZMax = CursorValues.getFloat(cursor, "TrigLinearAcceleratorZMax");
        TrigLinearAcceleratorZMin = CursorValues.getFloat(cursor, "TrigLinearAcceleratorZMin");
        TrigLocaleEnabled = CursorValues.getInt(cursor, "TrigLocaleEnabled") == 1;
        TrigLocaleLanguage = CursorValues.getString(cursor, "TrigLocaleLanguage");
        TrigLocaleLanguages = StringUtils.parseStringList(CursorValues.getString(cursor, "TrigLocaleLanguages"));
        TrigLocaleLanguageOperator = CursorValues.getString(cursor, "TrigLocaleLanguageOperator");
        TrigLocaleRegion = CursorValues.getString(cursor, "TrigLocaleRegion");
        TrigLocaleRegions = StringUtils.parseStringList(CursorValues.getString(cursor, "TrigLocaleRegions"));
        TrigLocaleRegionOperator = CursorValues.getString(cursor, "TrigLocaleRegionOperator");
        TrigLocationCellId = CursorValues.getString(cursor, "TrigLocationCellId");
        TrigLocationCountry = CursorValues.getString(cursor, "TrigLocationCountry");
        TrigLocationCountries = StringUtils.parseStringList(CursorValues.getString(cursor, "TrigLocationCountries"));
        TrigLocationEnabled = CursorValues.getInt(cursor, "TrigLocationEnabled") == 1;
        TrigLocationGeoLat = CursorValues.getString(cursor, "TrigLocationGeoLat");
        TrigLocationGeoLong = CursorValues.getString(cursor, "TrigLocationGeoLong");
        TrigLocationGeoRange = CursorValues.getInt(cursor, "TrigLocationGeoRange");
        TrigLocationOperator = CursorValues.getString(cursor, "TrigLocationOperator");
        TrigLocationType = CursorValues.getString(cursor, "TrigLocationType");
        TrigMemoryAvailableMemory = CursorValues.getLong(cursor, "TrigMemoryAvailableMemory");
        TrigMemoryAvailableMemoryOperator = CursorValues.getString(cursor, "TrigMemoryAvailableMemoryOperator");
        TrigMemoryAvailableStorage = CursorValues.getLong(cursor, "TrigMemoryAvailableStorage");
        TrigMemoryAvailableStorageOperator = CursorValues.getString(cursor, "TrigMemoryAvailableStorageOperator");
        TrigMemoryEnabled = CursorValues.getInt(cursor, "TrigMemoryEnabled") == 1;
        TrigMobileOperatorEnabled = CursorValues.getInt(cursor, "TrigMobileOperatorEnabled") == 1;
        TrigMobileOperatorMccMnc = CursorValues.getString(cursor, "TrigMobileOperatorMccMnc");
        TrigMobileOperatorMccMncs = StringUtils.parseStringList(CursorValues.getString(cursor, "TrigMobileOperatorMccMncs"));
        TrigMobileOperatorName = CursorValues.getString(cursor, "TrigMobileOperatorName");
        TrigMobileOperatorOperator = CursorValues.getString(cursor, "TrigMobileOperatorOperator");
        TrigNoiseEnabled = CursorValues.getInt(cursor, "TrigNoiseEnabled") == 1;
        TrigNoiseMax = CursorValues.getFloat(cursor, "TrigNoiseMax");
        TrigNoiseMin = CursorValues.getFloat(cursor, "TrigNoiseMin");
        TrigNoiseOperator = CursorValues.getString(cursor, "TrigNoiseOperator");
        TrigNotificationEnabled = CursorValues.getInt(cursor, "TrigNotificationEnabled") == 1;
        TrigNotificationOperator = CursorValues.getString(cursor, "TrigNotificationOperator");
        TrigNotificationOption = CursorValues.getString(cursor, "TrigNotificationOption");
        TrigNotificationValue = CursorValues.getInt(cursor, "TrigNotificationValue");
        TrigNumberCommunicationType = CursorValues.getString(cursor, "TrigNumberCommunicationType");
        TrigNumberCountry = CursorValues.getString(cursor, "TrigNumberCountry");
        TrigNumberCountryCode = CursorValues.getString(cursor, "TrigNumberCountryCode");
        TrigNumberDirection = CursorValues.getString(cursor, "TrigNumberDirection");
        TrigNumberEnabled = CursorValues.getInt(cursor, "TrigNumberEnabled") == 1;
        TrigNumberMinNumberOfEventsFromCountry = CursorValues.getString(cursor, "TrigNumberMinNumberOfEventsFromCountry");
        TrigNumberPhoneNo = CursorValues.getString(cursor, "TrigNumberPhoneNo");
        TrigNumberPhoneNoAmount = CursorValues.getInt(cursor, "TrigNumberPhoneNoAmount");
        TrigPreviousAppUsage = CursorValues.getString(cursor, "TrigPreviousAppUsage");
        TrigProximityEnabled = CursorValues.getInt(cursor, "TrigProximityEnabled") == 1;
        TrigProximityInHand = CursorValues.getBoolean(cursor, "TrigProximityInHand");
        TrigRoamingEnabled = CursorValues.getInt(cursor, "TrigRoamingEnabled") == 1;
        TrigRoamingType = CursorValues.getString(cursor, "TrigRoamingType");
        TrigSignalEnabled = CursorValues.getInt(cursor, "TrigSignalEnabled") == 1;
        TrigSignalNetworkTypeId = CursorValues.getInt(cursor, "TrigSignalNetworkTypeId");
        TrigSignalOperator = CursorValues.getString(cursor, "TrigSignalOperator");
        TrigSignalType = CursorValues.getString(cursor, "TrigSignalType");
        TrigTimeEnabled = CursorValues.getInt(cursor, "TrigTimeEnabled") == 1;
        TrigTimeIsGmt = CursorValues.getInt(cursor, "TrigTimeIsGmt") == 1;
        TrigTimeValidDateEnd = CursorValues.getLong(cursor, "TrigTimeValidDateEnd");
        TrigTimeValidDateStart = CursorValues.getLong(cursor, "TrigTimeValidDateStart");
        TrigTimeValidOperator = CursorValues.getString(cursor, "TrigTimeValidOperator");
        TrigUnlockEnabled = CursorValues.getInt(cursor, "TrigUnlockEnabled") == 1;
        TrigUnlockStatus = CursorValues.getString(cursor, "TrigUnlockStatus");
        TrigVersionApp = CursorValues.getString(cursor, "TrigVersionApp");
        TrigVersionAppOperator = CursorValues.getString(cursor, "TrigVersionAppOperator");
        TrigVersionEnabled = CursorValues.getInt(cursor, "TrigVersionEnabled") == 1;
        TrigVersionOs = CursorValues.getString(cursor, "TrigVersionOs");
        TrigVersionOsOperator = CursorValues.getString(cursor, "TrigVersionOsOperator");
        TrigVolumeEnabled = CursorValues.getInt(cursor, "TrigVolumeEnabled") == 1;
        TrigVolumeMedia = CursorValues.getInt(cursor, "TrigVolumeMedia");
        TrigVolumeMediaOperator = CursorValues.getString(cursor, "TrigVolumeMediaOperator");
        TrigVolumeRinger = CursorValues.getInt(cursor, "TrigVolumeRinger");
        TrigVolumeRingerOperator = CursorValues.getString(cursor, "TrigVolumeRingerOperator");
        TrigWeatherEnabled = CursorValues.getInt(cursor, "TrigWeatherEnabled") == 1;
        TrigWeatherHumidityMaxLevel = CursorValues.getFloat(cursor, "TrigWeatherHumidityMaxLevel");
        TrigWeatherHumidityMinLevel = CursorValues.getFloat(cursor, "TrigWeatherHumidityMinLevel");
        TrigWeatherHumidityOperator = CursorValues.getString(cursor, "TrigWeatherHumidityOperator");
        TrigWeatherTemperatureMax = CursorValues.getInt(cursor, "TrigWeatherTemperatureMax");
        TrigWeatherTemperatureMin = CursorValues.getInt(cursor, "TrigWeatherTemperatureMin");
        TrigWeatherTemperatureOperator = CursorValues.getString(cursor, "TrigWeatherTemperatureOperator");
        TrigWifiAvailableSsid = CursorValues.getString(cursor, "TrigWifiAvailableSsid");
        TrigWifiAvailableSsids = StringUtils.parseStringList(CursorValues.getString(cursor, "TrigWifiAvailableSsids"));
        TrigWifiAvailableSsidOperator = CursorValues.getString(cursor, "TrigWifiAvailableSsidOperator");
        TrigWifiStatus = CursorValues.getString(cursor, "TrigWifiStatus");

        // These columns sit outside the alphabetical block. toContentValues writes them in a
        // matching trailing group, so a rename in one place must be repeated in the other.
        MsgChannel = CursorValues.getString(cursor, "MsgChannel");
        MsgExpireIsGmt = CursorValues.getBoolean(cursor, "MsgExpireIsGmt");

        TrigDeviceDecisionsEnabled = CursorValues.getBoolean(cursor, "TrigDeviceDecisionsEnabled");
        TrigDeviceFallbackEnabled = CursorValues.getBoolean(cursor, "TrigDeviceFallbackEnabled");
        TrigDeviceFallbackIsGmt = CursorValues.getBoolean(cursor, "TrigDeviceFallbackIsGmt");
        // The only read in this constructor that passes an explicit fallback argument. The
        // fallback is 0L, the same value the uninitialized field would otherwise hold.
        TrigDeviceFallbackTime = CursorValues.getLong(cursor, "TrigDeviceFallbackTime", 0L);
        TrigNowEnabled = CursorValues.getBoolean(cursor, "TrigNowEnabled");
    }

    @Override
    public String toString() {
        return "Campaign {" +
                "SdkTrigId=" + SdkTrigId +
                ", AppCode='" + AppId + '\'' +
                ", CampaignTrigName='" + CampaignTrigName + '\'' +
                '}';
    }

    /**
     * Leaves every other field at its declared default: empty strings, empty lists, EndDateOngoing
     * true, InboxId -1, and false or 0 for the five uninitialized fields. It gives this instance a
     * fresh random UUID as its tracking id. The Cursor constructor does not call this one, so
     * loaded rows get no UUID.
     */
    Campaign() { MsgTrackingId = UUID.randomUUID().toString(); }

    /**
     * Builds the column map for an insert or update, using the same column names the Cursor
     * constructor reads. ContentValues is keyed by name, so the order of the put calls has no
     * effect, but a key that differs from the reading side breaks the round trip for that field.
     * The in-memory-only fields are left out. Booleans go in as Boolean values, and Android's
     * SQLite binding stores them as 1 or 0, which the getInt(...) == 1 reads accept.
     */
    ContentValues toContentValues() {
        ContentValues values = new ContentValues();

        values.put("AppId", AppId);
        values.put("CampaignGroupId", CampaignGroupId);
        values.put("CampaignPriority", CampaignPriority);
        values.put("CampaignTrigName", CampaignTrigName);
        values.put("ClientId", ClientId);
        values.put("EndDate", EndDate);
        values.put("EndDateOngoing", EndDateOngoing);
        values.put("GoalCode", GoalCode);
        values.put("GoalValidTimeInSec", GoalValidTimeInSec);
        values.put("IdentityType", IdentityType);
        values.put("IdentityValue", IdentityValue);
        values.put("LastUpdatedTimestamp", LastUpdatedTimestamp);
        values.put("MediaTypeCode", MediaTypeCode);
        // Uses the ContentValues.put overload that takes a Boolean, so the boxed field is passed
        // through unchanged, including null if code elsewhere assigned it.
        values.put("MsgAllowedSeenBefore", MsgAllowedSeenBefore);
        values.put("MsgClickedBeforeMinTimePeriodInSeconds", MsgClickedBeforeMinTimePeriodInSeconds);
        values.put("MsgCouponDescription", MsgCouponDescription);
        values.put("MsgCouponExpiry", MsgCouponExpiry);
        values.put("MsgCouponId", MsgCouponId);
        values.put("MsgCouponImageUrl", MsgCouponImageUrl);
        values.put("MsgCouponName", MsgCouponName);
        values.put("MsgCouponUrl", MsgCouponUrl);
        values.put("MsgCouponValidFrom", MsgCouponValidFrom);
        values.put("MsgDeepLinkPackageUrl", MsgDeepLinkPackageUrl);
        values.put("MsgFromName", MsgFromName);
        values.put("MsgImageUrl", MsgImageUrl);
        values.put("MsgExpireEpoch", MsgExpireEpoch);
        values.put("MsgInboxEnabled", MsgInboxEnabled);
        values.put("MsgInboxOnly", MsgInboxOnly);
        values.put("MsgInboxPayload", MsgInboxPayload);
        values.put("MsgInAppPushEnabled", MsgInAppPushEnabled);
        values.put("MsgIntelligentRoutingEnabled", MsgIntelligentRoutingEnabled);
        values.put("MsgIntelligentRoutingValue", MsgIntelligentRoutingValue);
        values.put("MsgInteractiveDisplayAppInstallName", MsgInteractiveDisplayAppInstallName);
        values.put("MsgInteractiveDisplayAppInstallPackageName", MsgInteractiveDisplayAppInstallPackageName);
        values.put("MsgInteractiveDisplayAppInstallUrlScheme", MsgInteractiveDisplayAppInstallUrlScheme);
        values.put("MsgInteractiveDisplayCustom", MsgInteractiveDisplayCustom);
        values.put("MsgInteractiveDisplayId", MsgInteractiveDisplayId);
        values.put("MsgInteractiveDisplayImageUrl", MsgInteractiveDisplayImageUrl);
        values.put("MsgInteractiveDisplayMessage", MsgInteractiveDisplayMessage);
        values.put("MsgInteractiveDisplayTitle", MsgInteractiveDisplayTitle);
        values.put("MsgInteractiveDisplayTypeId", MsgInteractiveDisplayTypeId);
        values.put("MsgInteractiveDisplayUrl", MsgInteractiveDisplayUrl);
        values.put("MsgInteractiveDisplayVideoUrl", MsgInteractiveDisplayVideoUrl);
        values.put("MsgOptOutUrl", MsgOptOutUrl);
        values.put("MsgPushIconUrl", MsgPushIconUrl);
        values.put("MsgPushId", MsgPushId);
        values.put("MsgPushMessage", MsgPushMessage);
        values.put("MsgPushMessageExpiryDurationInSeconds", MsgPushMessageExpiryDurationInSeconds);
        values.put("MsgPushMessageIdentifier", MsgPushMessageIdentifier);
        values.put("MsgPushSensitivity", MsgPushSensitivity);
        values.put("MsgPushTitle", MsgPushTitle);
        values.put("MsgPushType", MsgPushType);
        values.put("MsgPushUrl", MsgPushUrl);
        values.put("MsgSeenBeforeMaxNumberClicked", MsgSeenBeforeMaxNumberClicked);
        values.put("MsgSeenBeforeMaxNumberDisplay", MsgSeenBeforeMaxNumberDisplay);
        values.put("MsgSeenBeforeMinTimePeriodInSeconds", MsgSeenBeforeMinTimePeriodInSeconds);
        values.put("MsgSmsId", MsgSmsId);
        values.put("MsgSmsMessage", MsgSmsMessage);
        values.put("NotificationId", NotificationId);
        values.put("SdkTrigId", SdkTrigId);
        values.put("StartDate", StartDate);
        values.put("SystemTypeId", SystemTypeId);
        values.put("Template", Template);
        values.put("TrigActivityEnabled", TrigActivityEnabled);
        values.put("TrigActivityOperator", TrigActivityOperator);
        values.put("TrigActivityType", TrigActivityType);
        values.put("TrigAeroplaneEnabled", TrigAeroplaneEnabled);
        values.put("TrigAeroplaneMode", TrigAeroplaneMode);
        values.put("TrigAppActionType", TrigAppActionType);
        values.put("TrigAppEnabled", TrigAppEnabled);
        values.put("TrigAppInterestCategory", TrigAppInterestCategory);
        values.put("TrigAppName", TrigAppName);
        values.put("TrigAppOpenEnabled", TrigAppOpenEnabled);
        values.put("TrigAppOpenCount", TrigAppOpenCount);
        values.put("TrigAppOpenStartCount", TrigAppOpenStartCount);
        values.put("TrigAppOpenCountOperator", TrigAppOpenCountOperator);
        values.put("TrigAppOpenState", TrigAppOpenState);
        values.put("TrigAppPackageUrl", TrigAppPackageUrl);
        // Lists are stored as one JSON string per column and turned back into lists by
        // StringUtils.parseStringList when read.
        values.put("TrigAppPackageUrls", StringUtils.stringListToJson(TrigAppPackageUrls));
        values.put("TrigBackLightLevel", TrigBackLightLevel);
        values.put("TrigBatteryChargingStatus", TrigBatteryChargingStatus);
        values.put("TrigBatteryChargingType", TrigBatteryChargingType);
        values.put("TrigBatteryEnabled", TrigBatteryEnabled);
        values.put("TrigBatteryMaxLevel", TrigBatteryMaxLevel);
        values.put("TrigBatteryMinLevel", TrigBatteryMinLevel);
        values.put("TrigBatteryOperator", TrigBatteryOperator);
        values.put("TrigBeaconEnabled", TrigBeaconEnabled);
        values.put("TrigBeaconOperator", TrigBeaconOperator);
        values.put("TrigBeaconValue", TrigBeaconValue);
        values.put("TrigBluetoothStatus", TrigBluetoothStatus);
        values.put("TrigBrightnessEnabled", TrigBrightnessEnabled);
        values.put("TrigBrightnessMaxLevel", TrigBrightnessMaxLevel);
        values.put("TrigBrightnessMinLevel", TrigBrightnessMinLevel);
        values.put("TrigBrightnessOperator", TrigBrightnessOperator);
        values.put("TrigConnectivityEnabled", TrigConnectivityEnabled);
        values.put("TrigConnectivityWifiName", TrigConnectivityWifiName);
        values.put("TrigConnectivityWifiNames", StringUtils.stringListToJson(TrigConnectivityWifiNames));
        values.put("TrigConnectivityWifiNameOperator", TrigConnectivityWifiNameOperator);
        values.put("TrigCust1", TrigCust1);
        values.put("TrigCust10", TrigCust10);
        values.put("TrigCust2", TrigCust2);
        values.put("TrigCust3", TrigCust3);
        values.put("TrigCust4", TrigCust4);
        values.put("TrigCust5", TrigCust5);
        values.put("TrigCust6", TrigCust6);
        values.put("TrigCust7", TrigCust7);
        values.put("TrigCust8", TrigCust8);
        values.put("TrigCust9", TrigCust9);
        values.put("TrigCustOperator1", TrigCustOperator1);
        values.put("TrigCustOperator10", TrigCustOperator10);
        values.put("TrigCustOperator2", TrigCustOperator2);
        values.put("TrigCustOperator3", TrigCustOperator3);
        values.put("TrigCustOperator4", TrigCustOperator4);
        values.put("TrigCustOperator5", TrigCustOperator5);
        values.put("TrigCustOperator6", TrigCustOperator6);
        values.put("TrigCustOperator7", TrigCustOperator7);
        values.put("TrigCustOperator8", TrigCustOperator8);
        values.put("TrigCustOperator9", TrigCustOperator9);
        values.put("TrigCustOperatorType1", TrigCustOperatorType1);
        values.put("TrigCustOperatorType10", TrigCustOperatorType10);
        values.put("TrigCustOperatorType2", TrigCustOperatorType2);
        values.put("TrigCustOperatorType3", TrigCustOperatorType3);
        values.put("TrigCustOperatorType4", TrigCustOperatorType4);
        values.put("TrigCustOperatorType5", TrigCustOperatorType5);
        values.put("TrigCustOperatorType6", TrigCustOperatorType6);
        values.put("TrigCustOperatorType7", TrigCustOperatorType7);
        values.put("TrigCustOperatorType8", TrigCustOperatorType8);
        values.put("TrigCustOperatorType9", TrigCustOperatorType9);
        values.put("TrigCustomEnabled", TrigCustomEnabled);
        values.put("TrigDataConnectionStatus", TrigDataConnectionStatus);
        values.put("TrigDelayEnabled", TrigDelayEnabled);
        values.put("TrigDelayMinsAfterEvent", TrigDelayMinsAfterEvent);
        values.put("TrigDeviceBrand", TrigDeviceBrand);
        values.put("TrigDeviceBrandOperator", TrigDeviceBrandOperator);
        values.put("TrigDeviceEnabled", TrigDeviceEnabled);
        values.put("TrigDeviceModel", TrigDeviceModel);
        values.put("TrigDeviceModelOperator", TrigDeviceModelOperator);
        values.put("TrigDeviceOrientationEnabled", TrigDeviceOrientationEnabled);
        values.put("TrigDeviceOrientationOperator", TrigDeviceOrientationOperator);
        values.put("TrigDeviceOrientationType", TrigDeviceOrientationType);
        values.put("TrigDeviceScreenSize", TrigDeviceScreenSize);
        values.put("TrigDeviceScreenSizeOperator", TrigDeviceScreenSizeOperator);
        values.put("TrigEventEnabled", TrigEventEnabled);
        values.put("TrigEventOperator", TrigEventOperator);
        values.put("TrigEventType", TrigEventType);
        values.put("TrigFunctionalityNotAvailableAction", TrigFunctionalityNotAvailableAction);
        values.put("TrigGeoPointEastLath", TrigGeoPointEastLath);
        values.put("TrigGeoPointEastLong", TrigGeoPointEastLong);
        values.put("TrigGeoPointNorthLath", TrigGeoPointNorthLath);
        values.put("TrigGeoPointNorthLong", TrigGeoPointNorthLong);
        values.put("TrigGeoPointSouthLath", TrigGeoPointSouthLath);
        values.put("TrigGeoPointSouthLong", TrigGeoPointSouthLong);
        values.put("TrigGeoPointWestLath", TrigGeoPointWestLath);
        values.put("TrigGeoPointWestLong", TrigGeoPointWestLong);
        values.put("TrigGpsStatus", TrigGpsStatus);
        values.put("TrigGyroscopeEnabled", TrigGyroscopeEnabled);
        values.put("TrigGyroscopeOperator", TrigGyroscopeOperator);
        values.put("TrigGyroscopeXMax", TrigGyroscopeXMax);
        values.put("TrigGyroscopeXMin", TrigGyroscopeXMin);
        values.put("TrigGyroscopeYMax", TrigGyroscopeYMax);
        values.put("TrigGyroscopeYMin", TrigGyroscopeYMin);
        values.put("TrigGyroscopeZMax", TrigGyroscopeZMax);
        values.put("TrigGyroscopeZMin", TrigGyroscopeZMin);
        values.put("TrigHeadphonesConnected", TrigHeadphonesConnected);
        values.put("TrigHeadphonesEnabled", TrigHeadphonesEnabled);
        values.put("TrigIdleEnabled", TrigIdleEnabled);
        values.put("TrigIdleOperator", TrigIdleOperator);
        values.put("TrigIdleValue", TrigIdleValue);
        values.put("TrigLinearAcceleratorEnabled", TrigLinearAcceleratorEnabled);
        values.put("TrigLinearAcceleratorOperator", TrigLinearAcceleratorOperator);
        values.put("TrigLinearAcceleratorXMax", TrigLinearAcceleratorXMax);
        values.put("TrigLinearAcceleratorXMin", TrigLinearAcceleratorXMin);
        values.put("TrigLinearAcceleratorYMax", TrigLinearAcceleratorYMax);
        values.put("TrigLinearAcceleratorYMin", TrigLinearAcceleratorYMin);
        values.put("TrigLinearAcceleratorZMax", TrigLinearAcceleratorZMax);
        values.put("TrigLinearAcceleratorZMin", TrigLinearAcceleratorZMin);
        values.put("TrigLocaleEnabled", TrigLocaleEnabled);
        values.put("TrigLocaleLanguage", TrigLocaleLanguage);
        values.put("TrigLocaleLanguages", StringUtils.stringListToJson(TrigLocaleLanguages));
        values.put("TrigLocaleLanguageOperator", TrigLocaleLanguageOperator);
        values.put("TrigLocaleRegion", TrigLocaleRegion);
        values.put("TrigLocaleRegions", StringUtils.stringListToJson(TrigLocaleRegions));
        values.put("TrigLocaleRegionOperator", TrigLocaleRegionOperator);
        values.put("TrigLocationCellId", TrigLocationCellId);
        values.put("TrigLocationCountry", TrigLocationCountry);
        values.put("TrigLocationCountries", StringUtils.stringListToJson(TrigLocationCountries));
        values.put("TrigLocationEnabled", TrigLocationEnabled);
        values.put("TrigLocationGeoLat", TrigLocationGeoLat);
        values.put("TrigLocationGeoLong", TrigLocationGeoLong);
        values.put("TrigLocationGeoRange", TrigLocationGeoRange);
        values.put("TrigLocationOperator", TrigLocationOperator);
        values.put("TrigLocationType", TrigLocationType);
        values.put("TrigMemoryAvailableMemory", TrigMemoryAvailableMemory);
        values.put("TrigMemoryAvailableMemoryOperator", TrigMemoryAvailableMemoryOperator);
        values.put("TrigMemoryAvailableStorage", TrigMemoryAvailableStorage);
        values.put("TrigMemoryAvailableStorageOperator", TrigMemoryAvailableStorageOperator);
        values.put("TrigMemoryEnabled", TrigMemoryEnabled);
        values.put("TrigMobileOperatorEnabled", TrigMobileOperatorEnabled);
        values.put("TrigMobileOperatorMccMnc", TrigMobileOperatorMccMnc);
        values.put("TrigMobileOperatorMccMncs", StringUtils.stringListToJson(TrigMobileOperatorMccMncs));
        values.put("TrigMobileOperatorName", TrigMobileOperatorName);
        values.put("TrigMobileOperatorOperator", TrigMobileOperatorOperator);
        values.put("TrigNoiseEnabled", TrigNoiseEnabled);
        values.put("TrigNoiseMax", TrigNoiseMax);
        values.put("TrigNoiseMin", TrigNoiseMin);
        values.put("TrigNoiseOperator", TrigNoiseOperator);
        values.put("TrigNotificationEnabled", TrigNotificationEnabled);
        values.put("TrigNotificationOperator", TrigNotificationOperator);
        values.put("TrigNotificationOption", TrigNotificationOption);
        values.put("TrigNotificationValue", TrigNotificationValue);
        values.put("TrigNumberCommunicationType", TrigNumberCommunicationType);
        values.put("TrigNumberCountry", TrigNumberCountry);
        values.put("TrigNumberCountryCode", TrigNumberCountryCode);
        values.put("TrigNumberDirection", TrigNumberDirection);
        values.put("TrigNumberEnabled", TrigNumberEnabled);
        values.put("TrigNumberMinNumberOfEventsFromCountry", TrigNumberMinNumberOfEventsFromCountry);
        values.put("TrigNumberPhoneNo", TrigNumberPhoneNo);
        values.put("TrigNumberPhoneNoAmount", TrigNumberPhoneNoAmount);
        values.put("TrigPreviousAppUsage", TrigPreviousAppUsage);
        values.put("TrigProximityEnabled", TrigProximityEnabled);
        values.put("TrigProximityInHand", TrigProximityInHand);
        values.put("TrigRoamingEnabled", TrigRoamingEnabled);
        values.put("TrigRoamingType", TrigRoamingType);
        values.put("TrigSignalEnabled", TrigSignalEnabled);
        values.put("TrigSignalNetworkTypeId", TrigSignalNetworkTypeId);
        values.put("TrigSignalOperator", TrigSignalOperator);
        // Stores the parsed number rather than the TrigSignalType text. For example, "4G" goes in
        // as 4.0, while an empty string, "NO_SIGNAL" or unparsable text goes in as -999.0.
        // Unparsable text also logs an error every time this method runs, because
        // getSignalTypeValue does the parsing afresh on each call.
        values.put("TrigSignalType", getSignalTypeValue());
        values.put("TrigTimeEnabled", TrigTimeEnabled);
        values.put("TrigTimeIsGmt", TrigTimeIsGmt);
        values.put("TrigTimeValidDateEnd", TrigTimeValidDateEnd);
        values.put("TrigTimeValidDateStart", TrigTimeValidDateStart);
        values.put("TrigTimeValidOperator", TrigTimeValidOperator);
        values.put("TrigUnlockEnabled", TrigUnlockEnabled);
        values.put("TrigUnlockStatus", TrigUnlockStatus);
        values.put("TrigVersionApp", TrigVersionApp);
        values.put("TrigVersionAppOperator", TrigVersionAppOperator);
        values.put("TrigVersionEnabled", TrigVersionEnabled);
        values.put("TrigVersionOs", TrigVersionOs);
        values.put("TrigVersionOsOperator", TrigVersionOsOperator);
        values.put("TrigVolumeEnabled", TrigVolumeEnabled);
        values.put("TrigVolumeMedia", TrigVolumeMedia);
        values.put("TrigVolumeMediaOperator", TrigVolumeMediaOperator);
        values.put("TrigVolumeRinger", TrigVolumeRinger);
        values.put("TrigVolumeRingerOperator", TrigVolumeRingerOperator);
        values.put("TrigWeatherEnabled", TrigWeatherEnabled);
        values.put("TrigWeatherHumidityMaxLevel", TrigWeatherHumidityMaxLevel);
        values.put("TrigWeatherHumidityMinLevel", TrigWeatherHumidityMinLevel);
        values.put("TrigWeatherHumidityOperator", TrigWeatherHumidityOperator);
        values.put("TrigWeatherTemperatureMax", TrigWeatherTemperatureMax);
        values.put("TrigWeatherTemperatureMin", TrigWeatherTemperatureMin);
        values.put("TrigWeatherTemperatureOperator", TrigWeatherTemperatureOperator);
        values.put("TrigWifiAvailableSsid", TrigWifiAvailableSsid);
        values.put("TrigWifiAvailableSsids", StringUtils.stringListToJson(TrigWifiAvailableSsids));
        values.put("TrigWifiAvailableSsidOperator", TrigWifiAvailableSsidOperator);
        values.put("TrigWifiStatus", TrigWifiStatus);

        // MsgChannel, MsgExpireIsGmt and the five trigger fields after them are written last,
        // mirroring the trailing group in the Cursor constructor.
        values.put("MsgChannel", MsgChannel);
        values.put("MsgExpireIsGmt", MsgExpireIsGmt);

        values.put("TrigDeviceDecisionsEnabled", TrigDeviceDecisionsEnabled);
        values.put("TrigDeviceFallbackEnabled", TrigDeviceFallbackEnabled);
        values.put("TrigDeviceFallbackIsGmt", TrigDeviceFallbackIsGmt);
        values.put("TrigDeviceFallbackTime", TrigDeviceFallbackTime);
        values.put("TrigNowEnabled", TrigNowEnabled);

        // A new map is built on every call, and it holds only primitive wrappers and strings.
        // Changing the returned map after the call has no effect on this Campaign.
        return values;
    }

    // Numeric part of the signal type (e.g. "4G" -> 4); -999 when empty, "NO_SIGNAL" or unparsable
    float getSignalTypeValue() {
        float value = -999;

        try {
            String type = TrigSignalType;
            // These two cases are checked before parsing so they return -999 without logging an
            // error. The NO_SIGNAL test ignores case, so "no_signal" is handled the same way.
            if (!type.isEmpty() && !type.equalsIgnoreCase("NO_SIGNAL")) {
                // Removes every G or g anywhere in the text, not only a trailing one. "4G" becomes
                // "4", "3.5g" becomes "3.5", and "LTE" stays "LTE", which then fails in the parse
                // below.
                String strValue = type.replaceAll("[Gg]", "");
                // Float.parseFloat trims surrounding whitespace and accepts decimals, so " 4G "
                // gives 4.0. Text such as "LTE" throws NumberFormatException, which the catch
                // below handles.
                value = Float.parseFloat(strValue);
            }
        } catch (Exception e) {
            Logger.error("Unable to parse signal type " + TrigSignalType, e);
        }

        return value;
    }

    /**
     * Tests the codes in a fixed order and returns the first case-insensitive match; for example,
     * "offline-push" gives OFFLINE_PUSH. The text "STANDARD-SMS" maps to ONLINE_SMS, and no code
     * spelled ONLINE-SMS is recognized. Any unmatched text, including the empty default, gives
     * NONE. A null MediaTypeCode throws NullPointerException, because equalsIgnoreCase is called
     * on the field itself.
     */
    MediaType getMediaType() {
        return MediaTypeCode.equalsIgnoreCase("OFFLINE-SMS") ? MediaType.OFFLINE_SMS :
                MediaTypeCode.equalsIgnoreCase("STANDARD-SMS") ? MediaType.ONLINE_SMS :
                        MediaTypeCode.equalsIgnoreCase("OFFLINE-PUSH") ? MediaType.OFFLINE_PUSH :
                                MediaTypeCode.equalsIgnoreCase("ONLINE-PUSH") ? MediaType.ONLINE_PUSH :
                                        MediaTypeCode.equalsIgnoreCase("INTERACTIVE-DISPLAY-MESSAGE") ? MediaType.INTERACTIVE_DISPLAY_MESSAGE :
                                                MediaTypeCode.equalsIgnoreCase("EMAIL") ? MediaType.EMAIL : MediaType.NONE;
    }

    /**
     * The comparison ignores case, so "url" and "Url" both give URL. As with getMediaType, the
     * call is made on the field, so a null MsgPushType would throw NullPointerException.
     */
    PushType getPushType() {
        return MsgPushType.equalsIgnoreCase("URL") ? PushType.URL :
                MsgPushType.equalsIgnoreCase("MESSAGE") ? PushType.MESSAGE : PushType.NONE;
    }

    /**
     * Compares exact integers, so any code outside 1 to 5, including 0 and negatives, falls
     * through to NONE. Unlike the two text-based helpers, it cannot throw on its input.
     */
    IdmType getIdmType() {
        return MsgInteractiveDisplayTypeId == 1 ? IdmType.URL :
                MsgInteractiveDisplayTypeId == 2 ? IdmType.APP_INSTALL :
                        MsgInteractiveDisplayTypeId == 3 ? IdmType.IMAGE :
                                MsgInteractiveDisplayTypeId == 4 ? IdmType.VIDEO :
                                        MsgInteractiveDisplayTypeId == 5 ? IdmType.CUSTOM : IdmType.NONE;
    }

    /**
     * && binds tighter than ||, so this reads as: an interactive display message, or (an offline
     * push whose push type is URL). An interactive display message counts whatever its push type.
     * An ONLINE_PUSH with type URL does not count. getMediaType may run twice, and it gives the
     * same answer both times because it only reads MediaTypeCode.
     */
    boolean isActionable() {
        return getMediaType() == MediaType.INTERACTIVE_DISPLAY_MESSAGE ||
                getMediaType() == MediaType.OFFLINE_PUSH && getPushType() == PushType.URL;
    }

    /**
     * NONE is the result for any code getMediaType does not recognize. Each other constant is
     * reached from exactly one text code, all listed in that method.
     */
    enum MediaType {
        NONE,
        OFFLINE_SMS,
        ONLINE_SMS,
        OFFLINE_PUSH,
        ONLINE_PUSH,
        INTERACTIVE_DISPLAY_MESSAGE,
        EMAIL
    }

    /**
     * Only URL changes the result of isActionable; MESSAGE and NONE are treated alike there.
     */
    enum PushType {
        NONE,
        URL,
        MESSAGE
    }

    /**
     * The constants after NONE follow the numeric codes 1 to 5 used in getIdmType, so each ordinal
     * happens to equal its code. getIdmType spells the mapping out case by case and does not rely
     * on ordinal(), so reordering these constants would not change its results.
     */
    enum IdmType {
        NONE,
        URL,
        APP_INSTALL,
        IMAGE,
        VIDEO,
        CUSTOM
    }

}
