/*
 * Fetches one ad page over HTTP on a background thread and reports the page text, or a failure, to
 * a CompletionListener on the UI thread. doInBackground calls loadAdPage, which builds a
 * gzip-capable client that follows redirects, sends a GET with the caller's User-Agent and reads
 * the body into a string. Any exception becomes a null result, and onPostExecute turns that null
 * into a failure callback with code -1.
 */
package com.seldania.sdk;

import android.os.AsyncTask;
import android.util.Log;

import com.seldania.sdk.util.BtLog;
import com.seldania.sdk.util.Util;
import com.seldania.sdk.util.http.GzippingHttpClient;
import com.seldania.sdk.util.http.HttpHelper;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.ClientPNames;

/**
 * Downloads the ad page and then passes it on to the given
 * CompletionListener when complete.
 */
public class LoadAdPageTask extends AsyncTask<Void, Void, String> {
    public final String adPageUrl;
    private final String userAgentString;
    private final HttpHelper httpHelper;
    private final CompletionListener completionListener;

    public LoadAdPageTask(String adPageUrl, String userAgentString, CompletionListener completionListener) {
        this.adPageUrl = adPageUrl;
        this.userAgentString = userAgentString;
        this.httpHelper = new LoadAdPageHttpHelper();
        this.completionListener = completionListener;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            return loadAdPage();
        } catch (Exception e) {
            BtLog.log(Log.ERROR, String.format("Unable to load advertisement page, url=\"%s\"", adPageUrl), e);
        }

        return null;
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        if (completionListener != null) {
            // Null means an exception was caught in doInBackground; an empty but successful page
            // is still non-null and is reported as loaded.
            if (response == null) {
                completionListener.onAdPageFailedToLoad(-1, "Unable to load advertisement page");
            } else {
                completionListener.onAdPageLoaded(response);
            }
        }
    }

    private String loadAdPage() throws Exception {
        BtLog.log(Log.DEBUG, String.format("Loading ad page (app wall, banner, or interstitial), adPageUrl=\"%s\"", adPageUrl));

        // A new client is made for each load, with redirect handling switched on so 3xx answers
        // are followed to the final page.
        HttpClient httpClient = new GzippingHttpClient();
        httpClient.getParams().setBooleanParameter(ClientPNames.HANDLE_REDIRECTS, true);

        HttpUriRequest request = new HttpGet(adPageUrl);
        request.addHeader("User-Agent", userAgentString);

        HttpResponse response = httpHelper.executeHttpRequest(httpClient, request);
        InputStream contentStream = response.getEntity().getContent();
        String adPage;
        // The body stream is closed even when reading fails, and close errors are ignored so they
        // cannot replace the read result or its exception.
        try {
            adPage = Util.toString(contentStream);
        } finally {
            try {
                contentStream.close();
            } catch (Exception e){
                // If an exception occurs there is nothing we can do
            }
        }

        return adPage;
    }

    public interface CompletionListener {
        void onAdPageLoaded(String adPage);
        void onAdPageFailedToLoad(int errorCode, String errorMessage);
    }

    private static class LoadAdPageHttpHelper extends HttpHelper {
        private static final int NUM_ATTEMPTS = 10;
        private static final int SECONDS_BETWEEN_RETRIES = 2;

        public LoadAdPageHttpHelper() {
            // Hands NUM_ATTEMPTS (10) and SECONDS_BETWEEN_RETRIES (2) to the HttpHelper base
            // constructor.
            super(NUM_ATTEMPTS, SECONDS_BETWEEN_RETRIES);
        }

        @Override
        protected boolean isSuccessfulResponse(HttpResponse httpResponse) {
            // Any 2xx or 3xx status counts as success; for example 302 passes, while 404 or 500
            // fails.
            int responseCode = httpResponse.getStatusLine().getStatusCode();
            return 200 <= responseCode && responseCode < 400;
        }
    }
}
