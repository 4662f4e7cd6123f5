/*
 * Holds a campaign list together with SDK-wide settings: feature flags, identifiers, message
 * quotas per day, week, month and year, refresh and poll intervals, and a night-time window. The
 * fields are private and have no setters, so values come from the defaults here or from code that
 * fills the object by reflection or deserialization. The getters for most numeric limits return a
 * fallback when the stored value is out of range. That fallback can differ from the field's
 * initial value.
 */
package com.belrefen;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

/** CampaignListModel.java     Java class object of the campaign list */

@Keep
class CampaignListModel implements Serializable {

  /**
   * A fixed serial version lets compatible serialized instances still load. Changing it makes
   * earlier serialized forms fail to deserialize.
   */
  private static final long serialVersionUID				= 3631857864025790456L;

  /**
   * Starts as an empty list rather than null, and the getter returns this same list, not a copy.
   */
  private ArrayList<Campaign> SdkMessageList				= new ArrayList<>();
  private boolean SdkGdprEnabled							= false;
  private boolean SdkCoppaEnabled							= false;
  private boolean SdkGeoTrigger								= false;
  private boolean SdkUnlockTrigger							= false;
  private boolean SdkPostSmsMessage							= false;
  private boolean SdkPostCallMessage						= false;
  private boolean SdkPollDataWifiOnly						= true;
  private boolean SdkNightTimeEnabled						= false;
  private boolean SdkRecordUserData							= false;
  private boolean SdkBadgeEnabled							= false;
  private boolean SdkServiceLaunchTrigger					= false;
  private boolean SdkMessagesRefreshWifiOnly				= false;
  private boolean SdkAssetDownloadWifiOnly					= true;
  private boolean SdkOutgoingCallEnabled					= false;
  private boolean SdkIncomingCallEnabled					= false;
  /**
   * Identifiers default to 0, and their getters return them without any check.
   */
  private long SdkAppId										= 0;
  private long SdkClientId									= 0;
  /**
   * These initial values hold only when nothing overwrites them. The getters below apply separate
   * fallbacks, and only when the stored value is non-positive.
   */
  private long SdkMaxMessagesPerDay 						= 1;
  private long SdkMaxMessagesPerWeek 						= 2;
  private long SdkMaxMessagesPerMonth						= 8;
  private long SdkMaxMessagesPerYear						= 96;
  private long SdkMessagesRefreshFrequency					= 360;
  private long SdkPollDataFrequency							= 360;
  private long SdkPollDataLevel								= 10;
  private long SdkServiceLaunchEveryXMinutes				= 15;
  private long SdkMinTimeBetweenNotifications				= 0;
  private long SdkAppMessageVersion							= 0;
  /**
   * Times are kept as hour:minute strings, as the defaults show, and are passed out unparsed.
   */
  private String SdkNightTimeStartTime						= "23:00";
  private String SdkNightTimeEndTime						= "06:00";

  ArrayList<Campaign> getSdkMessageList()           { return SdkMessageList;             }
  boolean getSdkGdprEnabled()                       { return SdkGdprEnabled;             }
  boolean getSdkCoppaEnabled()                      { return SdkCoppaEnabled;            }
  boolean getSdkGeoTrigger()                        { return SdkGeoTrigger;              }
  boolean getSdkUnlockTrigger()                     { return SdkUnlockTrigger;           }
  boolean getSdkPostSmsMessage()                    { return SdkPostSmsMessage;          }
  boolean getSdkPostCallMessage()                   { return SdkPostCallMessage;         }
  boolean getSdkPollDataWifiOnly()                  { return SdkPollDataWifiOnly;        }
  boolean getSdkNightTimeEnabled()                  { return SdkNightTimeEnabled;        }
  boolean getSdkRecordUserData()                    { return SdkRecordUserData;          }
  boolean getSdkBadgeEnabled()                      { return SdkBadgeEnabled;            }
  boolean getSdkServiceLaunchTrigger()              { return SdkServiceLaunchTrigger;    }
  boolean getSdkMessagesRefreshWifiOnly()           { return SdkMessagesRefreshWifiOnly; }
  boolean getSdkAssetDownloadWifiOnly()             { return SdkAssetDownloadWifiOnly;   }
  boolean getSdkOutgoingCallEnabled()               { return SdkOutgoingCallEnabled;     }
  boolean getSdkIncomingCallEnabled()               { return SdkIncomingCallEnabled;     }
  long getSdkAppId()                                { return SdkAppId;                   }
  long getSdkClientId()                             { return SdkClientId;                }
  /**
   * A stored value of zero or below falls back to 1. For example, 0 returns 1 and 3 returns 3.
   */
  long getSdkMaxMessagesPerDay() {
    return (SdkMaxMessagesPerDay > 0) ? SdkMaxMessagesPerDay : 1;                        }
  /**
   * A non-positive value falls back to 7, not to the field default of 2, so a stored -1 returns 7.
   */
  long getSdkMaxMessagesPerWeek() {
    return (SdkMaxMessagesPerWeek > 0) ? SdkMaxMessagesPerWeek : 7;                      }
  /**
   * The fallback here is 10, while the field starts at 8.
   */
  long getSdkMaxMessagesPerMonth() {
    return (SdkMaxMessagesPerMonth > 0) ? SdkMaxMessagesPerMonth : 10;                   }
  /**
   * The fallback here is 240, while the field starts at 96.
   */
  long getSdkMaxMessagesPerYear() {
    return (SdkMaxMessagesPerYear > 0) ? SdkMaxMessagesPerYear : 240;                    }
  /**
   * A non-positive value returns 1440, four times the initial 360.
   */
  long getSdkMessagesRefreshFrequency() {
    return (SdkMessagesRefreshFrequency > 0) ? SdkMessagesRefreshFrequency : 1440;       }
  /**
   * A non-positive value returns 60, whereas the field starts at 360.
   */
  long getSdkPollDataFrequency() {
    return (SdkPollDataFrequency > 0) ? SdkPollDataFrequency : 60;                       }
  /**
   * Returned unchecked, so zero or negative values pass through.
   */
  long getSdkPollDataLevel()                        { return SdkPollDataLevel;           }
  /**
   * Here the fallback equals the field default of 15.
   */
  long getSdkServiceLaunchEveryXMinutes() {
    return (SdkServiceLaunchEveryXMinutes > 0) ? SdkServiceLaunchEveryXMinutes : 15;     }
  /**
   * Unlike the other limits, zero is kept and is the default. Only negatives fall back to 5, so -3
   * returns 5 and 0 returns 0.
   */
  long getSdkMinTimeBetweenNotifications() {
    return (SdkMinTimeBetweenNotifications >= 0) ? SdkMinTimeBetweenNotifications : 5;   }
  long getSdkAppMessageVersion()                    { return SdkAppMessageVersion;       }
  String getSdkNightTimeStartTime()                 { return SdkNightTimeStartTime;      }
  String getSdkNightTimeEndTime()                   { return SdkNightTimeEndTime;        }

}
