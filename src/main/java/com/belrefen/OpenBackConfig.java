/*
 * Saves the SDK settings of each downloaded campaign list as JSON in the shared Prefs and answers
 * settings questions from them. setSettings writes the model without its campaign list, and every
 * getter parses that JSON again, so a new list's settings apply at once. Before any list is saved,
 * a fresh CampaignListModel supplies the defaults. The GDPR answer combines the saved flag with
 * the device's country.
 */
package com.belrefen;

import android.content.Context;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The SDK settings of the last campaign list downloaded (CampaignListModel without its
 * campaigns), or CampaignListModel's defaults before one arrives.
 */
class OpenBackConfig {

    private static final String SETTINGS = "SdkSettings";
    /**
     * Upper-case ISO country codes: the EU member states plus Iceland, Liechtenstein, Norway and
     * GB.
     */
    private static final Set<String> GDPR_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
            "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB"));
    private static final Gson GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes field) {
            // Fields are skipped by name only, so a field called SdkMessageList in any class is
            // left out of the JSON.
            return field.getName().equals("SdkMessageList");
        }

        @Override
        public boolean shouldSkipClass(Class<?> type) {
            return false;
        }
    }).create();

    static void setSettings(Context context, CampaignListModel model) {
        Prefs.get(context).edit().putString(SETTINGS, GSON.toJson(model)).apply();
    }

    private static CampaignListModel settings(Context context) {
        String json = Prefs.get(context).getString(SETTINGS, null);
        // The stored JSON is parsed on every call; nothing is cached.
        return json == null ? new CampaignListModel() : GSON.fromJson(json, CampaignListModel.class);
    }

    static int getLogLevel(Context context) {
        // The level is narrowed to int, dropping any fraction.
        return (int) settings(context).getSdkPollDataLevel();
    }

    static boolean isGdprEnabled(Context context) {
        return settings(context).getSdkGdprEnabled();
    }

    static boolean isCoppaEnabled(Context context) {
        return settings(context).getSdkCoppaEnabled();
    }

    /** True when the SIM, or else the network, is of a country under the GDPR. */
    static boolean isGdprRegion(Context context) {
        String country = TelephonyUtils.getSimCountryIso(context);
        if (StringUtils.isNullOrEmpty(country)) {
            country = TelephonyUtils.getNetworkCountryIso(context);
        }
        // Upper-casing with Locale.US makes "de" match; a null code from both sources means the
        // device is not in the region.
        return country != null && GDPR_COUNTRIES.contains(country.toUpperCase(Locale.US));
    }

    /** True when the settings turn GDPR on or the device is in a GDPR country. */
    static boolean isGdprApplied(Context context) {
        return isGdprEnabled(context) || isGdprRegion(context);
    }

    static boolean isWifiOnly(Context context) {
        return settings(context).getSdkPollDataWifiOnly();
    }

    static boolean isSmsCampaignEnabled(Context context) {
        return settings(context).getSdkPostSmsMessage();
    }
}
