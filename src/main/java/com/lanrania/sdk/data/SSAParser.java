/*
 * Turns a server JSON response into model objects. parseOffers builds an Offer, each carrying one
 * Interstitial, for every entry of the "offers" array, and parseConfig fills a Config from the
 * "config" object using the keys Config defines. Both catch JSON errors, print the stack trace and
 * return whatever was built so far. Callers therefore never see an exception and must treat empty
 * or default values as a possible failure.
 */
package com.lanrania.sdk.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses offers and config from server JSON.
 */
public class SSAParser {
    // JSON NODES
    public static final String OFFERS = "offers";
    public static final String OK = "ok";
    public static final String CONFIG = "config";
    public static final String STATUS = "status";

    /**
     * Parsing offers json
     */
    public static List<Offer> parseOffers(JSONObject json) {
        // This list is returned as it is when "offers" is missing or not an array, which gives an
        // empty list rather than null.
        List<Offer> offers = new ArrayList<Offer>();

        try {
            JSONArray jsonOffers = json.getJSONArray(OFFERS);
            for (int i = 0; i < jsonOffers.length(); i++) {
                JSONObject item = jsonOffers.getJSONObject(i);
                Offer offer = new Offer();

                // isNull is true both for an absent key and for JSON null. Such fields keep the
                // Offer's defaults instead of throwing.
                if (!item.isNull("click_url")) {
                    offer.setClickUrl(item.getString("click_url"));
                }
                // getInt throws on a value that cannot be read as a number, which also ends the
                // loop at this item.
                if (!item.isNull("id")) {
                    offer.setId(item.getInt("id"));
                }
                // Unlike the guarded fields, "interstitials" is required. If it is missing,
                // getJSONObject throws, the loop stops, and only the offers before this item are
                // returned. For example, with three offers where the second lacks it, the list
                // holds just the first.
                JSONObject jsonInterstitial = item.getJSONObject("interstitials");

                Interstitial interstitial = new Interstitial();

                // count_impression is read as a string, and getString coerces a numeric JSON value
                // to its text form. The width and height that follow are read as ints.
                if (!jsonInterstitial.isNull("count_impression")) {
                    interstitial.setCountImpression(jsonInterstitial
                            .getString("count_impression"));
                }

                if (!jsonInterstitial.isNull("height")) {
                    interstitial.setHeight(jsonInterstitial
                            .getInt("height"));
                }

                if (!jsonInterstitial.isNull("width")) {
                    interstitial.setWidth(jsonInterstitial
                            .getInt("width"));
                }

                if (!jsonInterstitial.isNull("url")) {
                    interstitial
                            .setUrl(jsonInterstitial.getString("url"));
                }

                offer.setInterstitial(interstitial);
                offers.add(offer);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return offers;
    }

    public static Config parseConfig(JSONObject json) {
        // This Config is returned even when "config" is absent, leaving every field at its
        // default.
        Config config = new Config();
        try {
            JSONObject jsonConfig = json.getJSONObject(CONFIG);
            // Keys are read in this order. A type mismatch on one key throws, which leaves that
            // key and every later key unset while earlier keys keep their parsed values.
            if (!jsonConfig.isNull(Config.ENTRANCE)) {
                config.setEntrance(jsonConfig.getString(Config.ENTRANCE));
            }
            if (!jsonConfig.isNull(Config.ORIENTATION)) {
                config.setOrientation(jsonConfig.getString(Config.ORIENTATION));
            }
            if (!jsonConfig.isNull(Config.PRE_CACHE)) {
                config.setPreCache(jsonConfig.getBoolean(Config.PRE_CACHE));
            }
            if (!jsonConfig.isNull(Config.SHOW_TIMER)) {
                config.setShowTimer(jsonConfig.getBoolean(Config.SHOW_TIMER));
            }
            if (!jsonConfig.isNull(Config.SHOW_X)) {
                config.setShowX(jsonConfig.getBoolean(Config.SHOW_X));
            }
            if (!jsonConfig.isNull(Config.TIMER_MILISECONDS)) {
                config.setTimerMilliseconds(jsonConfig.getInt(Config.TIMER_MILISECONDS));
            }
            if (!jsonConfig.isNull(Config.CLOSE_BUTTON_URL)) {
                config.setCloseButtonUrl(jsonConfig.getString(Config.CLOSE_BUTTON_URL));
            }
            if (!jsonConfig.isNull(Config.CLOSE_BUTTON_WIDTH)) {
                config.setCloseButtonWidth(jsonConfig.getInt(Config.CLOSE_BUTTON_WIDTH));
            }
            if (!jsonConfig.isNull(Config.CLOSE_BUTTON_HEIGHT)) {
                config.setCloseButtonHeight(jsonConfig.getInt(Config.CLOSE_BUTTON_HEIGHT));
            }
            if (!jsonConfig.isNull(Config.REFRESH_IS_MINUTES)) {
                config.setRefreshIsMinutes(jsonConfig.getInt(Config.REFRESH_IS_MINUTES));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return config;
    }
}
