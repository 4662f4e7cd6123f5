/*
 * Packs a plugin's status and payload into the JSON object and the JavaScript call strings that
 * the page evaluates. Each constructor stores the status as its enum ordinal and turns the payload
 * into JSON text once: a string is quoted and escaped, arrays and objects are serialized, and a
 * boolean becomes true or false. getJSONString then splices those pieces in without escaping them
 * again. The two callback methods wrap that JSON in a PhoneGap call with the quoted callback id.
 */
package com.seldania.sdk.phonegap.api;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A plugin's answer, sent back to the page as the argument of its success or error callback.
 */
public class PluginResult {

    /**
     * The page receives ordinal(), not the name, so OK goes out as 1. Reordering or inserting
     * constants changes every code the page sees.
     */
    public enum Status {
        NO_RESULT,
        OK,
        CLASS_NOT_FOUND_EXCEPTION,
        INVALID_ACTION,
        JSON_EXCEPTION,
        ERROR
    }

    private final int status;
    private final String message;
    /**
     * It is read each time the JSON is built, so it must be set before the callback string is
     * produced.
     */
    private boolean keepCallback = false;

    public PluginResult(Status status) {
        // With no payload, the constant's name becomes the message, so Status.OK sends the JSON
        // string "OK".
        this(status, status.name());
    }

    public PluginResult(Status status, String message) {
        this.status = status.ordinal();
        this.message = JSONObject.quote(message);
    }

    public PluginResult(Status status, JSONArray message) {
        this.status = status.ordinal();
        this.message = message.toString();
    }

    public PluginResult(Status status, JSONObject message) {
        this.status = status.ordinal();
        this.message = message.toString();
    }

    public PluginResult(Status status, boolean message) {
        this.status = status.ordinal();
        this.message = String.valueOf(message);
    }

    public void setKeepCallback(boolean keepCallback) {
        this.keepCallback = keepCallback;
    }

    public int getStatus() {
        return status;
    }

    public boolean getKeepCallback() {
        return keepCallback;
    }

    public String getJSONString() {
        return "{\"status\":" + status + ",\"message\":" + message + ",\"keepCallback\":" + keepCallback + "}";
    }

    public String toSuccessCallbackString(String callbackId) {
        return "PhoneGap.callbackSuccess(" + JSONObject.quote(callbackId) + "," + getJSONString() + ");";
    }

    public String toErrorCallbackString(String callbackId) {
        return "PhoneGap.callbackError(" + JSONObject.quote(callbackId) + "," + getJSONString() + ");";
    }
}
