/*
 * Gives a stable random user id and keeps the email, MSISDN and extra info in the SDK preferences.
 * getUserInfo builds a UserInfoModel from those values. When privacy applies, it drops the email
 * and MSISDN and calls applyGDPR on the extra info.
 */
package com.belrefen;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.UUID;

/**
 * The user's id (made once per installation) and what OpenBack.Config gave of them.
 */
class UserInfoProvider {

    /**
     * Synchronized so that two first calls cannot each create and store a different id. Other
     * readers see the new id at once, although apply writes it to disk later.
     */
    static synchronized String getUserId(Context context) {
        SharedPreferences prefs = Prefs.get(context);
        String userId = prefs.getString("UserId", null);
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            prefs.edit().putString("UserId", userId).apply();
        }
        return userId;
    }

    static void setUserInfo(Context context, String email, String msisdn, UserInfoExtra extra) {
        SharedPreferences.Editor editor = Prefs.get(context).edit();
        // A null argument keeps the stored value; only non-null arguments overwrite.
        if (email != null) editor.putString("Email", email);
        if (msisdn != null) editor.putString("Msisdn", msisdn);
        if (extra != null) editor.putString("UserInfoExtra", new Gson().toJson(extra));
        editor.apply();
    }

    /**
     * Without personal data when GDPR applies, the user has asked to be forgotten or the app is
     * COPPA compliant.
     */
    static UserInfoModel getUserInfo(Context context, boolean gdpr) {
        SharedPreferences prefs = Prefs.get(context);
        UserInfoModel model = new UserInfoModel();
        model.UserId = getUserId(context);
        model.AppCode = Prefs.getSdkAppId(context);
        String extra = prefs.getString("UserInfoExtra", null);
        UserInfoExtra info = extra == null ? null : new Gson().fromJson(extra, UserInfoExtra.class);
        // Any one of the three conditions is enough. In this branch Email and Msisdn stay the
        // empty strings set by UserInfoModel.
        if (gdpr || OptOutChecker.isOptedOut(context) || SdkStateManager.isCoppaCompliant(context)) {
            if (info != null) info.applyGDPR();
        } else {
            model.Email = prefs.getString("Email", "");
            model.Msisdn = prefs.getString("Msisdn", "");
        }
        model.ExtraInfo = info == null ? null : info.toJson();
        return model;
    }
}
