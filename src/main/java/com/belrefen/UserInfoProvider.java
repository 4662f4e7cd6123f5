package com.belrefen;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.UUID;

/**
 * The user's id (made once per installation) and what OpenBack.Config gave of them.
 */
class UserInfoProvider {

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
        if (email != null) editor.putString("Email", email);
        if (msisdn != null) editor.putString("Msisdn", msisdn);
        if (extra != null) editor.putString("UserInfoExtra", new Gson().toJson(extra));
        editor.apply();
    }

    static UserInfoModel getUserInfo(Context context) {
        SharedPreferences prefs = Prefs.get(context);
        UserInfoModel model = new UserInfoModel();
        model.UserId = getUserId(context);
        model.AppCode = Prefs.getSdkAppId(context);
        model.Email = prefs.getString("Email", "");
        model.Msisdn = prefs.getString("Msisdn", "");
        String extra = prefs.getString("UserInfoExtra", null);
        model.ExtraInfo = extra == null ? null : new Gson().fromJson(extra, UserInfoExtra.class);
        return model;
    }
}
