/*
 * Data holder whose field names become the JSON keys. Every string starts empty, and SdkVersion
 * takes the SDK's constant.
 */
package com.belrefen;

import android.support.annotation.Keep;

import com.google.gson.JsonObject;

/**
 * Who the user is, as the poll logs and the user post send it.
 */
@Keep
class UserInfoModel {
    String UserId = "";
    String AppCode = "";
    String Email = "";
    String Msisdn = "";
    String SdkVersion = OpenBack.SDK_VERSION;
    JsonObject ExtraInfo;
}
