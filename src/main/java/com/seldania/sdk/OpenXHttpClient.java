/*
 * Adds to GzippingHttpClient one request method that buffers the whole response body in memory
 * and, when HTTP logging is on in the debug settings, logs the URI with its status line.
 */
package com.seldania.sdk;

import android.util.Log;

import com.seldania.sdk.util.BtLog;
import com.seldania.sdk.util.http.GzippingHttpClient;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.BufferedHttpEntity;

/**
 * The client for the ad server's requests (params file, launch beacon, conversions). Each
 * response is read whole.
 */
public class OpenXHttpClient extends GzippingHttpClient {

    private final EnvironmentInfo envInfo;

    public OpenXHttpClient(EnvironmentInfo envInfo) {
        this.envInfo = envInfo;
    }

    public HttpResponse executeOpenXRequest(HttpUriRequest request) throws Exception {
        HttpResponse response = execute(request);
        // read at once, so the connection is free for the next request
        if (response.getEntity() != null) {
            // BufferedHttpEntity reads the stream fully, so the body can afterwards be read more
            // than once.
            response.setEntity(new BufferedHttpEntity(response.getEntity()));
        }
        if (envInfo.debug.enableHttpLogging) {
            BtLog.log(Log.INFO, request.getURI() + " -> " + response.getStatusLine());
        }
        return response;
    }
}
