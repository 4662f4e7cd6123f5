/*
 * Mutable holder for an application key, an application user id and a string map of extra
 * parameters, set through the constructor or setters with no validation.
 */
package com.lanrania.sdk.android;

import java.util.Map;

public class InitBrandConnectParameters {

    private String applicationKey;
    private String applicationUserId;
    /**
     * Kept by reference: the constructor, getter and setter neither copy nor check it, so a null
     * map or the caller's later edits show through here.
     */
    private Map<String, String> extraParameters;


    public InitBrandConnectParameters(String applicationKey, String applicationUserId, Map<String, String> extraParameters) {
        this.applicationKey = applicationKey;
        this.applicationUserId = applicationUserId;
        this.extraParameters = extraParameters;
    }

    public String getApplicationKey() {
        return applicationKey;
    }

    public void setApplicationKey(String applicationKey) {
        this.applicationKey = applicationKey;
    }

    public String getApplicationUserId() {
        return applicationUserId;
    }

    public void setApplicationUserId(String applicationUserId) {
        this.applicationUserId = applicationUserId;
    }

    public Map<String, String> getExtraParameters() {
        return extraParameters;
    }

    public void setExtraParameters(Map<String, String> extraParameters) {
        this.extraParameters = extraParameters;
    }

}
