/*
 * Sends an HTTP request through a caller-supplied HttpClient, retrying until a 2xx status arrives
 * or the attempts run out. executeHttpRequest runs the loop and calls two protected hooks,
 * _executeHttpRequest to send and isSuccessfulResponse to judge status, so a subclass can replace
 * either. Attempt count and delay are fixed per instance, by default ten attempts three seconds
 * apart.
 */
package com.seldania.sdk.util.http;

import android.util.Log;

import com.seldania.sdk.except.RetriesExhaustedException;
import com.seldania.sdk.util.BtLog;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

public class HttpHelper {

    private static final int DFLT_NUM_ATTEMPTS = 10;
    private static final int DFLT_SECONDS_BETWEEN_RETRIES = 3;
    
    private int numAttempts;
    private int secondsBetweenRetries;
    
    public HttpHelper() {
        this(DFLT_NUM_ATTEMPTS, DFLT_SECONDS_BETWEEN_RETRIES);
    }
    
    public HttpHelper(int numAttempts, int secondsBetweenRetries) {
        // Zero attempts would skip the loop and throw RetriesExhaustedException without sending
        // anything, so non-positive counts are refused.
        if (numAttempts <= 0) {
            throw new IllegalArgumentException("numAttempts must be positive");
        }
        this.numAttempts = numAttempts;
        this.secondsBetweenRetries = secondsBetweenRetries;        
    }
    
    /**
     * Executes the request repeatedly until a successful response code is returned or until we have
     * retried enough times, which ever is reached first
     */
    public HttpResponse executeHttpRequest(HttpClient httpClient, HttpUriRequest httpRequest) throws RetriesExhaustedException {
        for (int i = 0; i < numAttempts; ++i) {
            try {
                HttpResponse response = _executeHttpRequest(httpClient, httpRequest);
                if (isSuccessfulResponse(response)) return response;
                // A non-2xx body is drained so its connection is released before the request is
                // sent again.
                if (response.getEntity() != null) response.getEntity().consumeContent();
            } catch (Exception e) {
                BtLog.log(Log.ERROR, String.format("Failed to load %s", httpRequest.getURI().toString()));
                BtLog.log(Log.ERROR, Log.getStackTraceString(e));                
            }            
            
            //  Sleep a bit before retrying 
            try {
                // The sleep also runs after the final attempt, so with the defaults a total
                // failure takes at least 10 × 3 = 30 seconds before throwing.
                Thread.sleep(secondsBetweenRetries * 1000);
            } catch (InterruptedException e) {
                // Restoring the interrupt flag and breaking out makes an interrupt end the retries
                // and surface as RetriesExhaustedException.
                Thread.currentThread().interrupt();
                break;
            }
        }
        
        throw new RetriesExhaustedException(); 
    }
    
    protected HttpResponse _executeHttpRequest(HttpClient httpClient, HttpUriRequest httpRequest) throws Exception {
        return httpClient.execute(httpRequest);
    }

    /**
     * Returns true if the passed in response is a successful HTTP response (based on the HTTP code)
     */
    protected boolean isSuccessfulResponse(HttpResponse response) {
        int code = response.getStatusLine().getStatusCode();
        // For example, 204 returns the response, while 301 or 500 triggers a retry.
        return 200 <= code && code < 300;        
    }
}
