/*
 * Each constant holds the exact text sent for its store; only Google Play is defined.
 */
package com.seldania.sdk;

/**
 * The store the app is sold in, sent to the ad server as c.store_type.
 */
public enum StoreType {
    GOOGLE_PLAY("google_play");

    public final String parameterValue;

    StoreType(String parameterValue) {
        this.parameterValue = parameterValue;
    }
}
