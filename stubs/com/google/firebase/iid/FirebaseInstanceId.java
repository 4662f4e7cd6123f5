/*
 * Stand-in for Firebase's instance id (the service can't be had): one token per process, made
 * on first request.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId sInstance = new FirebaseInstanceId();
    private String mToken;

    public static FirebaseInstanceId getInstance() {
        return sInstance;
    }

    public synchronized String getToken() {
        if (mToken == null) {
            // Kept only in memory, so each process gets a new token; Firebase keeps it across
            // restarts.
            mToken = "fcm-" + UUID.randomUUID();
        }
        return mToken;
    }
}
