/*
 * Sends HTTP requests to storage queues and blobs, choosing the endpoint by environment, and
 * reports each outcome as an int. Each public entry point picks a scheme, builds a URL with one of
 * the private URL builders, and hands off to downloadFile, postQueueMessage or sendLogFile. Those
 * three own their connection and streams and release them in finally blocks. Callers get the HTTP
 * status when the server answered, a 1100 to 1104 code when TLS failed, and -1 for any other
 * failure, which is also logged.
 */
package com.belrefen;

import android.util.Base64;
import android.util.Base64OutputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLKeyException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;

class HttpRequestHelper {

    // Codes 1100-1104 report SSL failures, -1 any other client side error

    enum AzureEnvironment {
        PLAYGROUND,
        LIVE,
        CUSTOM
    }

    static int downloadAppMessage(String id, String destinationPath, AzureEnvironment env, boolean isHttps) {
        String http = isHttps ? "https://" : "http://";
        // The blob name is the id plus ".json", so id "abc" fetches app-message/abc.json.
        String url = appMessageBlobUrl(id, env, http);
        return downloadFile(url, destinationPath);
    }

    static int postCreateUserMessage(String message, AzureEnvironment env, boolean isHttps) {
        String http = isHttps ? "https://" : "http://";
        String url = createUserQueueUrl(env, http);
        // The message is sent as plain text here; postQueueMessage does the Base64 and XML
        // wrapping.
        return postQueueMessage(url, message);
    }

    static int postRoutingMessage(String id, AzureEnvironment env, boolean isHttps) {
        String http = isHttps ? "https://" : "http://";
        String url = routingQueueUrl(env, http);
        return postQueueMessage(url, id);
    }

    static int uploadPollLogs(String prevLogsPath,
                              String username,
                              String appCode,
                              String encryptionKey,
                              AzureEnvironment env,
                              boolean isHttps) {
        String http = isHttps ? "https://" : "http://";
        String url = pollLogsQueueUrl(env, http);
        // Poll and goal logs share sendLogFile and differ only in the queue URL.
        return sendLogFile(url, prevLogsPath, username, appCode, encryptionKey);
    }

    static int uploadGoalLogs(String prevLogsPath,
                              String username,
                              String appCode,
                              String encryptionKey,
                              AzureEnvironment env,
                              boolean isHttps) {
        String http = isHttps ? "https://" : "http://";
        String url = goalLogsQueueUrl(env, http);
        return sendLogFile(url, prevLogsPath, username, appCode, encryptionKey);
    }

    /**
     * Streams the body to destinationPath only on HTTP 200; any other status is returned without
     * opening the destination file.
     */
    static int downloadFile(String url, String destinationPath) {
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            File destinationFile = new File(destinationPath);
            // Parent directories are created first so FileOutputStream does not fail on a missing
            // folder.
            destinationFile.getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.connect();
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // Download the file
                inputStream = new BufferedInputStream(connection.getInputStream());
                outputStream = new FileOutputStream(destinationFile);
                byte data[] = new byte[4096];
                int count;
                // Copies in 4096-byte chunks until read returns -1, so the whole body is written
                // without being held in memory.
                while ((count = inputStream.read(data)) != -1)
                    outputStream.write(data, 0, count);
            }
            return responseCode;
        } catch (SSLException e) {
            // SSLException is caught before Exception, so TLS failures map to their own codes; the
            // finally block still closes everything before these returns take effect.
            if (e instanceof SSLHandshakeException) return 1101;
            if (e instanceof SSLKeyException) return 1102;
            if (e instanceof SSLPeerUnverifiedException) return 1103;
            if (e instanceof SSLProtocolException) return 1104;
            // 1100 covers any SSLException that is none of the four subclasses checked above.
            return 1100;
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            FileUtils.closeQuietly(inputStream);
            FileUtils.closeQuietly(outputStream);
            disconnectQuietly(connection);
        }
        // Reached only after the generic catch, so every non-TLS failure, including a malformed
        // URL, reports -1.
        return -1;
    }

    /**
     * Swallows any failure from disconnect so cleanup in finally blocks cannot replace the
     * method's result.
     */
    static void disconnectQuietly(HttpURLConnection connection) {
        if (connection != null)
            try { connection.disconnect(); }
            catch (Exception ignored) {}
    }

    /**
     * Returns -1 unless getResponseCode completes, since responseCode starts at -1 and a failure
     * leaves it unchanged.
     */
    private static int postQueueMessage(String url, String message) {
        OutputStream outputStream = null;
        HttpURLConnection connection = null;
        int responseCode = -1;
        try {
            // The message is UTF-8 encoded, Base64 encoded without line breaks, and wrapped in the
            // QueueMessage envelope; "hi" becomes "aGk=", giving 27 + 4 + 29 = 60 bytes.
            byte[] messageBytes =
                    ("<QueueMessage><MessageText>" +
                            Base64.encodeToString(message.getBytes("UTF-8"), Base64.NO_WRAP) +
                            "</MessageText></QueueMessage>")
                            .getBytes("UTF-8");
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/xml");
            connection.setRequestProperty("x-ms-date", TimeUtils.currentHttpDate());
            // The fixed length must equal the exact byte count written below, which is why the
            // full body is built before the connection is configured.
            connection.setFixedLengthStreamingMode(messageBytes.length);

            outputStream = new BufferedOutputStream(connection.getOutputStream());
            outputStream.write(messageBytes);
            outputStream.close();
            // Reading the response code completes the request, so it must follow closing the
            // output stream.
            responseCode = connection.getResponseCode();
            connection.disconnect();
        } catch (SSLException e) {
            if (e instanceof SSLHandshakeException) return 1101;
            if (e instanceof SSLKeyException) return 1102;
            if (e instanceof SSLPeerUnverifiedException) return 1103;
            if (e instanceof SSLProtocolException) return 1104;
            return 1100;
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            FileUtils.closeQuietly(outputStream);
            disconnectQuietly(connection);
        }
        return responseCode;
    }

    /**
     * Builds a queue message whose text is a JSON object, streaming the log file into its "logs"
     * field as Base64 so the file is never fully loaded.
     */
    private static int sendLogFile(String url,
                                  String prevLogsPath,
                                  String username,
                                  String appCode,
                                  String encryptionKey) {
        HttpURLConnection connection = null;
        Base64OutputStream b64OutputStream = null;
        OutputStream outputStream = null;
        InputStream inputStream = null;
        int responseCode = -1;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/xml");
            connection.setRequestProperty("x-ms-date", TimeUtils.currentHttpDate());

            // Unlike postQueueMessage, no fixed length is set, because the Base64 length of the
            // log file is not computed in advance.
            outputStream = new BufferedOutputStream(connection.getOutputStream());
            outputStream.write(("<QueueMessage><MessageText>").getBytes("UTF-8"));
            // Only the logs value is Base64; username, appCode and encryptionKey go into the JSON
            // text unchanged.
            outputStream.write(("{" +
                    "\"username\":\"" + username + "\"," +
                    "\"appcode\":\"" + appCode + "\"," +
                    "\"encryption\":\"" + encryptionKey + "\"," +
                    "\"logs\":\"")
                    .getBytes("UTF-8"));

            // A missing log file throws FileNotFoundException, which reaches the generic catch and
            // yields -1.
            File prevLogsFile = new File(prevLogsPath);
            inputStream = new BufferedInputStream(new FileInputStream(prevLogsFile));
            // NO_CLOSE keeps the underlying stream open for the closing tags
            b64OutputStream = new Base64OutputStream(outputStream, Base64.NO_CLOSE | Base64.NO_WRAP);
            byte data[] = new byte[4096];
            int count;
            while ((count = inputStream.read(data)) != -1) {
                b64OutputStream.write(data, 0, count);
            }
            // Closing the Base64 stream writes the final partial group with its padding, so 5 log
            // bytes become 8 characters ending in "=", and those bytes must precede the closing
            // quote.
            b64OutputStream.flush();
            b64OutputStream.close();

            // These writes go to outputStream directly, after the Base64 stream is closed, so the
            // closing quote, brace and tags are not encoded.
            outputStream.write(("\"}").getBytes("UTF-8"));
            outputStream.write(("</MessageText></QueueMessage>").getBytes("UTF-8"));
            outputStream.close();
            // As in postQueueMessage, the response is read only after the body is fully written
            // and closed.
            responseCode = connection.getResponseCode();
            connection.disconnect();
        } catch (SSLException e) {
            if (e instanceof SSLHandshakeException) return 1101;
            if (e instanceof SSLKeyException) return 1102;
            if (e instanceof SSLPeerUnverifiedException) return 1103;
            if (e instanceof SSLProtocolException) return 1104;
            return 1100;
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            FileUtils.closeQuietly(inputStream);
            FileUtils.closeQuietly(outputStream);
            // Closing the streams again here covers failures partway through the body; streams
            // already closed in the try block are closed a second time.
            FileUtils.closeQuietly(b64OutputStream);
            disconnectQuietly(connection);
        }
        return responseCode;
    }

    /**
     * Builds the create-user queue URL; the built-in endpoints carry their access parameters in
     * the query string, and CUSTOM appends the configured string after "?".
     */
    private static String createUserQueueUrl(AzureEnvironment env, String http) {
        String url;
        if (env == AzureEnvironment.PLAYGROUND) {
            url = http + "sandbox-queue.example/" +
                    "sdkcreateuserqueue/messages?" +
                    "sv=2017-04-17&" +
                    "si=sdkcreateuserqueue-sdk&" +
                    "sig=SAS_SIGNATURE_PLACEHOLDER";
        }
        else if (env == AzureEnvironment.LIVE) {
            url = http + "production-queue.example/" +
                    "sdkcreateuserqueue/messages?" +
                    "sv=2015-02-21&" +
                    "si=addUser&" +
                    "sig=SAS_SIGNATURE_PLACEHOLDER";
        } else {
            // With no QUEUE_STORAGE_CUSTOM_URL set, the result starts with "/sdkcreateuserqueue"
            // and has no scheme, so new URL throws and the request returns -1.
            url = AppConfig.getString("QUEUE_STORAGE_CUSTOM_URL", "") + "/" +
                    "sdkcreateuserqueue/messages?" +
                    AppConfig.getString("SDK_CREATE_USER_CUSTOM_SECRET", "");
        }
        return url;
    }

    /**
     * Same layout as createUserQueueUrl, for the routing queue, with its CUSTOM query string read
     * from its own config key.
     */
    private static String routingQueueUrl(AzureEnvironment env, String http) {
        String url;
        if (env == AzureEnvironment.PLAYGROUND) {
            url = http + "sandbox-queue.example/" +
                    "intelligentroutingqueue/messages?" +
                    "sv=2017-04-17&" +
                    "si=intelligentroutingqueue-sdk&" +
                    "sig=SAS_SIGNATURE_PLACEHOLDER";
        } else if (env == AzureEnvironment.LIVE) {
            url = http + "production-queue.example/" +
                    "intelligentroutingqueue/messages?" +
                    "sv=2015-02-21&" +
                    "si=routing&" +
                    "sig=SAS_SIGNATURE_PLACEHOLDER";
        } else {
            url = AppConfig.getString("QUEUE_STORAGE_CUSTOM_URL", "") + "/" +
                    "intelligentroutingqueue/messages?" +
                    AppConfig.getString("INTELLIGENT_ROUTING_QUEUE_CUSTOM_SECRET", "");
        }
        return url;
    }

    /**
     * The id is inserted into the path without encoding, so characters that are not valid in a URL
     * path reach the URL as they are.
     */
    private static String appMessageBlobUrl(String id, AzureEnvironment env, String http) {
        String url;
        if (env == AzureEnvironment.PLAYGROUND) {
            url = http + "sandbox-blob.example/" +
                    "app-message/" + id + ".json?" +
                    "sv=2017-04-17&" +
                    "si=app-message-sdk&" +
                    "sr=c&" +
                    "sig=SAS_SIGNATURE_PLACEHOLDER";
        } else if (env == AzureEnvironment.LIVE) {
            url = http + "production-blob.example/" +
                    "app-message/" + id + ".json?" +
                    "sr=c&" +
                    "sv=2015-02-21&" +
                    "si=openback_app_messages&" +
                    "sig=SAS_SIGNATURE_PLACEHOLDER";
        } else {
            // CUSTOM blob URLs use BLOB_STORAGE_CUSTOM_URL rather than the queue base URL that the
            // other builders share.
            url = AppConfig.getString("BLOB_STORAGE_CUSTOM_URL", "") + "/" +
                    "app-message/" + id + ".json?" +
                    AppConfig.getString("APP_CAMPAIGNS_CUSTOM_SECRET", "");
        }
        return url;
    }

    private static String pollLogsQueueUrl(AzureEnvironment env, String http) {
        String url;
        if (env == AzureEnvironment.PLAYGROUND) {
            url = http + "sandbox-queue.example/" +
                    "poll-logs/messages?" +
                    "sv=2017-04-17&" +
                    "si=poll-logs-sdk&" +
                    "sig=SAS_SIGNATURE_PLACEHOLDER";
        } else if (env == AzureEnvironment.LIVE) {
            url = http + "production-queue.example/" +
                    "poll-logs/messages?" +
                    "sv=2015-12-11&" +
                    "si=poll-logs&" +
                    "spr=https&" +
                    "sig=SAS_SIGNATURE_PLACEHOLDER";
        } else {
            url = AppConfig.getString("QUEUE_STORAGE_CUSTOM_URL", "") + "/" +
                    "poll-logs/messages?" +
                    AppConfig.getString("POLL_LOGS_QUEUE_CUSTOM_SECRET", "");
        }
        return url;
    }

    /**
     * Same structure as pollLogsQueueUrl, for the goal-logs queue, with the CUSTOM query read from
     * GOAL_LOGS_QUEUE_CUSTOM_SECRET.
     */
    private static String goalLogsQueueUrl(AzureEnvironment env, String http) {
        String url;
        if (env == AzureEnvironment.PLAYGROUND) {
            url = http + "sandbox-queue.example/" +
                    "goal-logs/messages?" +
                    "sv=2017-04-17&" +
                    "si=goal-logs&" +
                    "sig=SAS_SIGNATURE_PLACEHOLDER";
        } else if (env == AzureEnvironment.LIVE) {
            url = http + "production-queue.example/" +
                    "goal-logs/messages?" +
                    "sv=2015-02-21&" +
                    "si=GoalQueue&" +
                    "sig=SAS_SIGNATURE_PLACEHOLDER";
        } else {
            url = AppConfig.getString("QUEUE_STORAGE_CUSTOM_URL", "") + "/" +
                    "goal-logs/messages?" +
                    AppConfig.getString("GOAL_LOGS_QUEUE_CUSTOM_SECRET", "");
        }
        return url;
    }
}
