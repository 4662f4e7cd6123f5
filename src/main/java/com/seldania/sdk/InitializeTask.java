/*
 * Runs the SDK's startup sequence on an AsyncTask background thread. It takes the params file from
 * a local cache or over HTTP and hands it to the CompletionListener on the UI thread. Then it asks
 * for the device id, sends a launch beacon, sends one conversion request per conversion id on
 * first launch, and finally serializes the params file into the app cache directory. Every network
 * call goes through an HttpHelper subclass that hands requests to the task's own client, and
 * UrlBuilder supplies every URL. Any exception ends the sequence early and is logged and recorded
 * as an initialize error event.
 */
package com.seldania.sdk;

import android.os.AsyncTask;
import android.util.Log;

import com.seldania.sdk.except.RetriesExhaustedException;
import com.seldania.sdk.params.ParamsFile;
import com.seldania.sdk.params.ParamsFileParser;
import com.seldania.sdk.util.BtLog;
import com.seldania.sdk.util.Debug;
import com.seldania.sdk.util.http.HttpHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * On launch:
 * 1. Fetch the params file (or use the cached one while it is still valid)
 * 2. make sure the device id is present
 * 3. send launch beacon
 * 4. on first launch, send the conversions
 * 5. cache the params file
 */
public class InitializeTask extends AsyncTask<String, ParamsFile, Void> {
    /**
     * getCachedParamsFile and cacheParamsFile share this name, so what one launch writes is what
     * the next launch reads back from the cache directory.
     */
    private static final String CACHED_PARAMS_FILE_NAME = "cachedParamsFile";

    private final OpenXHttpClient httpClient;
    private final UrlBuilder urlBuilder;
    private final EnvironmentInfo envInfo;
    private final CompletionListener completionListener;
    private final HttpHelper httpHelper;

    public InitializeTask(UrlBuilder urlBuilder, EnvironmentInfo envInfo, CompletionListener completionListener) {
        super();
        // Built from envInfo here and reused for the params fetch, the beacon and every
        // conversion; InitializeTaskHttpHelper relies on requests arriving with this concrete
        // client type.
        this.httpClient = new OpenXHttpClient(envInfo);
        this.urlBuilder = urlBuilder;
        this.envInfo = envInfo;
        this.completionListener = completionListener;
        this.httpHelper = new InitializeTaskHttpHelper();
    }

    @Override
    protected Void doInBackground(String... strings) {
        // The end event is recorded only when initializeSdk returns normally; on failure the start
        // event is left unmatched and a one-time error event is recorded instead. No exception
        // leaves this method and the result is always null, so callers learn of success only
        // through onProgressUpdate.
        envInfo.debug.recordStartEvent(Debug.EventNames.EVENT_INITIALIZE);
        try {
            initializeSdk();
            envInfo.debug.recordEndEvent(Debug.EventNames.EVENT_INITIALIZE);
        } catch (RetriesExhaustedException retriesExhaustedException) {
            BtLog.log(Log.ERROR, "Failed to initialize. No more retries");
            envInfo.debug.recordOneTimeEvent(Debug.EventNames.EVENT_INITIALIZE_ERROR);
        } catch (Exception exception) {
            BtLog.log(Log.ERROR, "An exception occurred while attempting to initialize");
            BtLog.log(Log.ERROR, Log.getStackTraceString(exception));
            envInfo.debug.recordOneTimeEvent(Debug.EventNames.EVENT_INITIALIZE_ERROR);
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(ParamsFile... values) {
        // Runs on the UI thread after publishProgress; the listener may be null, and only the
        // first params file passed is used.
        if(completionListener != null && values.length > 0) {
            completionListener.onInitializationComplete(values[0]);
        }
    }

    private void initializeSdk() throws Exception {
        // Order matters here. The params file is published before any beacon or conversion, so the
        // listener gets it even if later steps fail. The device id is requested before the URLs
        // that read envInfo.deviceId are built. Caching comes last, so a failure in any earlier
        // step leaves the previous cache file untouched.
        ParamsFile paramsFile = fetchParamsFile();
        publishProgress(paramsFile);

        ensureDeviceIdPresent();
        sendLaunchBeacon(paramsFile);

        // Conversions go out only when envInfo reports a first launch; a failing conversion throws
        // out of initializeSdk, so setFirstLaunch and caching are then skipped.
        if (envInfo.isFirstLaunch()) {
            sendConversions(paramsFile);
            envInfo.setFirstLaunch(true);
        }

        cacheParamsFile(paramsFile);
    }

    /**
     * Fetch the OpenX params file.
     *
     * @throws Exception
     */
    protected ParamsFile fetchParamsFile() throws Exception, RetriesExhaustedException {
        ParamsFile paramsFile = null;
        // The cache is read only when this debug flag allows it; otherwise paramsFile stays null
        // and a network fetch always follows.
        if (envInfo.debug.paramsCacheEnabled) {
            paramsFile = getCachedParamsFile();
        }

        // An expired cached file is treated like a missing one; because the test uses <=, a file
        // whose validUntil equals the current millisecond already counts as expired.
        if (paramsFile == null || hasParamsFileExpired(paramsFile)) {
            envInfo.debug.recordStartEvent(Debug.EventNames.EVENT_FETCH_PARAMS_FILE);
            String paramsUrl = urlBuilder.getParamsUrl();
            try {
                BtLog.log(Log.DEBUG, String.format("Loading params file, url=\"%s\"", paramsUrl));
                HttpGet getRequest = new HttpGet(paramsUrl);
                HttpResponse httpResponse = httpHelper.executeHttpRequest(httpClient, getRequest);
                InputStream inputStream = httpResponse.getEntity().getContent();
                paramsFile = parseParamsFromStream(inputStream);
            } catch (Exception exception) {
                // The exception is rethrown after logging, so the fetch end event is never
                // recorded and doInBackground records the error.
                BtLog.log(Log.ERROR, "Unable to fetch params file");

                throw exception;
            }

            envInfo.debug.recordEndEvent(Debug.EventNames.EVENT_FETCH_PARAMS_FILE);
            BtLog.log(Log.INFO, "Params file fetched, url=\"" + paramsUrl + "\"");
        } else {
            BtLog.log(Log.INFO, "Using cached params file");
        }

        return paramsFile;
    }

    private boolean hasParamsFileExpired(ParamsFile paramsFile) {
        // validUntil is compared in epoch milliseconds against System.currentTimeMillis().
        return paramsFile.validUntil <= System.currentTimeMillis();
    }

    private ParamsFile getCachedParamsFile() {
        File cacheDir = envInfo.context.getCacheDir();
        File cachedParamsFile = new File(cacheDir, CACHED_PARAMS_FILE_NAME);
        // A missing file or any read or deserialization failure, including a stored object of
        // another class, returns null, so fetchParamsFile falls back to the network.
        if (cachedParamsFile.exists()) {
            ObjectInputStream objectInputStream = null;
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(cachedParamsFile);
                objectInputStream = new ObjectInputStream(fileInputStream);
                return (ParamsFile) objectInputStream.readObject();
            } catch (Exception e) {
                BtLog.log(Log.WARN, "An exception occurred while attempting to deserialize the cached params file");
                BtLog.log(Log.WARN, Log.getStackTraceString(e));
                BtLog.log(Log.WARN, "Falling back on fetching params file from web");
            } finally {
                // Closing the ObjectInputStream also closes the FileInputStream it wraps. The
                // FileInputStream is closed directly only when the ObjectInputStream was never
                // created, for example because the stream header could not be read.
                if (objectInputStream != null) {
                    try {
                        objectInputStream.close();
                    } catch (Exception e) {
                        // If an exception occurs there is nothing we can do
                    }
                } else if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (Exception e) {
                        // If an exception occurs there is nothing we can do
                    }
                }
            }
        }

        return null;
    }

    private void cacheParamsFile(ParamsFile paramsFile) {
        File cacheDir = envInfo.context.getCacheDir();
        File cachedParamsFile = new File(cacheDir, CACHED_PARAMS_FILE_NAME);
        ObjectOutputStream objectOutputStream = null;
        // The file is overwritten on each call; failures are only logged, so a params file that
        // could not be cached still counts as a completed initialization.
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(cachedParamsFile);
            objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(paramsFile);
        } catch (Exception e) {
            BtLog.log(Log.WARN, "An exception occurred while attempting to serialize and cache the params file");
            BtLog.log(Log.WARN, Log.getStackTraceString(e));
        } finally {
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (Exception e) {
                    // If an exception occurs there is nothing we can do
                }
            }
        }
    }

    private void ensureDeviceIdPresent() {
        // The returned id is discarded; the call is made so that the beacon and conversions run
        // after it, and anything it throws aborts initialization.
        envInfo.__getInitializerRequirementFuture().getDeviceId();
    }

    protected void sendLaunchBeacon(ParamsFile paramsFile) throws RetriesExhaustedException {
        BtLog.log(Log.INFO, "Sending launch beacon, launchBeaconAuid=" + paramsFile.launchBeaconAuid);

        envInfo.debug.recordStartEvent(Debug.EventNames.EVENT_LAUNCH_BEACON);
        HttpGet getRequest = new HttpGet(urlBuilder.getLaunchBeaconUrl(paramsFile));
        // The response is not read; only an exception from executeHttpRequest, such as
        // RetriesExhaustedException, marks the beacon as failed and stops initialization before
        // conversions and caching.
        httpHelper.executeHttpRequest(httpClient, getRequest);
        envInfo.debug.recordEndEvent(Debug.EventNames.EVENT_LAUNCH_BEACON);

        BtLog.log(Log.INFO, "Launch beacon sent");
    }

    protected void sendConversions(ParamsFile paramsFile) throws RetriesExhaustedException {
        envInfo.debug.recordStartEvent(Debug.EventNames.EVENT_SEND_CONVERSIONS);
        // Conversions are sent one at a time in list order; the first failure throws out of the
        // loop, so later ids are not sent and the end event is not recorded.
        for (String conversionId : paramsFile.conversionIds) {
            sendConversion(paramsFile, conversionId);
        }
        envInfo.debug.recordEndEvent(Debug.EventNames.EVENT_SEND_CONVERSIONS);
    }

    protected void sendConversion(ParamsFile paramsFile, String cvid) throws RetriesExhaustedException {
        BtLog.log(Log.INFO, "Sending conversion, conversionId=" + cvid);

        // Each conversion URL gets its own cache buster from UrlBuilder, so repeated sends of the
        // same id produce different URLs.
        HttpGet getRequest = new HttpGet(urlBuilder.getConversionUrl(paramsFile, cvid));
        httpHelper.executeHttpRequest(httpClient, getRequest);

        BtLog.log(Log.INFO, "Conversion sent");
    }

    protected ParamsFile parseParamsFromStream(InputStream paramsFileStream) throws Exception {
        ParamsFileParser paramsFileParser = new ParamsFileParser();
        return paramsFileParser.parse(paramsFileStream);
    }

    public interface CompletionListener {
        /**
         * Called on the UI thread as soon as the params file is available, before the beacon and
         * conversions finish, and never called if fetching the params file fails.
         */
        void onInitializationComplete(ParamsFile paramsFile);
    }

    private class InitializeTaskHttpHelper extends HttpHelper {
        @Override
        protected HttpResponse _executeHttpRequest(HttpClient httpClient, HttpUriRequest httpUriRequest) throws Exception {
            // The cast holds because this task only ever passes its own httpClient field, so every
            // request goes through that client's own request method.
            return ((OpenXHttpClient) httpClient).executeOpenXRequest(httpUriRequest);
        }
    }

    public static void __beginTask() {
        // Static hook that only delegates to the static beginInitializeTask method.
        SeldaNia.beginInitializeTask();
    }
}
