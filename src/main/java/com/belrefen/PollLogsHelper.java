/*
 * Records analytics events as rows in PollLogDatabase and uploads them in batches. Each log method
 * drops the event when its level value exceeds the configured log level or the user has opted out.
 * Otherwise it fills a PollLogModel from device triggers, plus the campaign for campaign events,
 * applies GDPR handling when configured, and inserts the row. sendPollLogs checks the network,
 * writes all stored rows and user info to a JSON file, zips it and uploads the zip. A 2xx reply
 * deletes the sent rows and resets the failure state; the temporary files are deleted and the
 * database is closed after every outcome.
 */
package com.belrefen;

import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.TimeUnit;

class PollLogsHelper {
    /**
     * A lower value means more important, and an event is kept only when its value is at or below
     * OpenBackConfig.getLogLevel. Example: with a configured level of 50, MEDIUM (50) and
     * IMPORTANT (10) are stored, but LOW (100) is dropped.
     */
    enum PollLogLevel {
        LOW(100),
        MEDIUM(50),
        HIGH(30),
        IMPORTANT(10),
        REQUIRED(0);

        private final int level;

        PollLogLevel(int level) {
            this.level = level;
        }

        int getValue() {
            return level;
        }
    }

    /**
     * Fetches device triggers only after the level and opt-out check passes; the overload repeats
     * that check because it can also be called directly with triggers supplied by the caller.
     */
    static void logUserEvent(Context context, String eventType, PollLogLevel pollLogLevel) {
        try {
            if (pollLogLevel.getValue() > OpenBackConfig.getLogLevel(context) || OptOutChecker.isOptedOut(context)) {
                Logger.info("[PollLogsHelper] Log user event " + eventType + " - level: " + pollLogLevel.name() + "(" + pollLogLevel.getValue() + ") - Not Recorded");
            } else {
                DeviceTriggers triggers = DeviceTriggersProvider.getTriggers(context);
                triggers.EventType = eventType;
                logUserEvent(context, eventType, triggers, pollLogLevel);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    static void logUserEvent(Context context, String eventType, DeviceTriggers triggers, PollLogLevel pollLogLevel) {
        try {
            if (pollLogLevel.getValue() > OpenBackConfig.getLogLevel(context) || OptOutChecker.isOptedOut(context)) {
                Logger.info("[PollLogsHelper] Log user event " + eventType + " - level: " + pollLogLevel.name() + "(" + pollLogLevel.getValue() + ") - Not Recorded");
            } else {
                Logger.info("[PollLogsHelper] Log user event " + eventType + " - level: " + pollLogLevel.name() + "(" + pollLogLevel.getValue() + ")");
                PollLogDatabase db = PollLogDatabase.getInstance(context);
                PollLogModel pollLog = new PollLogModel();
                // Only user events set SdkAppId here; the campaign overload below sets no SdkAppId
                // itself.
                pollLog.SdkAppId = Prefs.getSdkAppId(context);
                triggers.EventType = eventType;
                pollLog.MsgTrackingIdStep = eventType;
                pollLog.applyTriggers(triggers);
                // applyGdpr runs after the triggers are applied, so it acts on the filled-in model
                // just before insertion.
                if (OpenBackConfig.isGdprApplied(context)) {
                    pollLog.applyGdpr();
                }
                db.insert(pollLog);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Runs the cheap level check before looking up triggers, then hands them to the private
     * overload, which checks again before inserting.
     */
    static void logCampaignEvent(Context context, Campaign campaign, String eventType, PollLogLevel pollLogLevel) {
        try {
            if (pollLogLevel.getValue() > OpenBackConfig.getLogLevel(context) || OptOutChecker.isOptedOut(context)) {
                Logger.info("[PollLogsHelper] Log campaign " + campaign.SdkTrigId + " event " + eventType + " - level: " + pollLogLevel.name() + "(" + pollLogLevel.getValue() + ") - Not Recorded");
            } else {
                DeviceTriggers triggers = DeviceTriggersProvider.getTriggers(context);
                logCampaignEvent(context, campaign,  eventType, triggers, pollLogLevel);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    private static void logCampaignEvent(Context context, Campaign campaign, String eventType,  DeviceTriggers triggers, PollLogLevel pollLogLevel) {
        try {
            if (pollLogLevel.getValue() > OpenBackConfig.getLogLevel(context) || OptOutChecker.isOptedOut(context)) {
                Logger.info("[PollLogsHelper] Log campaign " + campaign.SdkTrigId + " event " + eventType + " - level: " + pollLogLevel.name() + "(" + pollLogLevel.getValue() + ") - Not Recorded");
            } else {
                Logger.info("[PollLogsHelper] Log campaign " + campaign.SdkTrigId + " event " + eventType + " - level: " + pollLogLevel.name() + "(" + pollLogLevel.getValue() + ")");
                PollLogDatabase db = PollLogDatabase.getInstance(context);
                PollLogModel pollLog = new PollLogModel();
                triggers.EventType = eventType;
                pollLog.MsgTrackingIdStep = eventType;
                // The campaign is applied before the triggers, so any field that both set ends up
                // with the trigger value.
                pollLog.applyCampaign(campaign);
                pollLog.applyTriggers(triggers);
                if (OpenBackConfig.isGdprApplied(context)) {
                    pollLog.applyGdpr();
                }
                db.insert(pollLog);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Fixed file names; sendPollLogs deletes both files before writing and again in its finally
     * block.
     */
    private static File getPollLogFile(Context context) {
        return FileUtils.getFile(context, "OpenbackData.json");
    }

    private static File getPollLogZipFile(Context context) {
        return FileUtils.getFile(context, "OpenbackData.zip");
    }

    /**
     * Returns true only after an upload answered with a 2xx status; every early exit and every
     * exception returns false.
     */
    static boolean sendPollLogs(final Context context) {
        Logger.debug("[PollLogsHelper] Send poll logs");
        final File pollLogFile = getPollLogFile(context);
        final File pollLogZipFile = getPollLogZipFile(context);
        final PollLogDatabase db = PollLogDatabase.getInstance(context);
        try {
            // A missing network, or Wi-Fi-only mode without Wi-Fi, logs a failure as a user event
            // and returns before any file is touched, leaving the failure counters unchanged.
            if (!NetworkUtils.isConnected(context)) {
                Logger.debug("[PollLogsHelper] Network connection not available - skipping Poll Logs");
                PollLogsHelper.logUserEvent(context, "POLLING_REQUEST_FAIL_NO_INTERNET", PollLogsHelper.PollLogLevel.MEDIUM);
                return false;
            }

            if (OpenBackConfig.isWifiOnly(context) && !NetworkUtils.isWifiConnected(context)) {
                Logger.debug("[PollLogsHelper] WiFi required but not available - skipping Poll Logs");
                PollLogsHelper.logUserEvent(context, "POLLING_REQUEST_FAIL_NO_WIFI", PollLogsHelper.PollLogLevel.MEDIUM);
                return false;
            }

            //delete any existing poll log files
            FileUtils.delete(pollLogFile);
            FileUtils.delete(pollLogZipFile);

            long count = db.getCount();
            // With an empty database, POLLING_NO_LOGS_TO_POLL is logged at REQUIRED (0), which
            // passes any level of zero or more. Unless the user opted out, that row is written and
            // becomes the row that the file below contains.
            if (count == 0) {
                PollLogsHelper.logUserEvent(context, "POLLING_NO_LOGS_TO_POLL", PollLogsHelper.PollLogLevel.REQUIRED);
                db.getCount();
            }

            if (!writePollLogFile(context, db)) {
                //no poll logs to send or error generating poll logs file
                return false;
            }
            if (!ZipUtils.zip(pollLogFile, pollLogZipFile)) {
                Logger.warn("[PollLogsHelper] Failed to create zipped poll logs");
                return false;
            }
            // This event is inserted after writePollLogFile has run, so it is not part of the zip
            // being uploaded.
            PollLogsHelper.logUserEvent(context, "POLLING_REQUEST_SENT", PollLogsHelper.PollLogLevel.MEDIUM);
            // Returns the HTTP status of the upload, which is checked against the 2xx range below.
            int resultCode = HttpRequestHelper.uploadPollLogs(
                    pollLogZipFile.getAbsolutePath(),
                    UserInfoProvider.getUserId(context),
                    Prefs.getSdkAppId(context),
                    "NONE",
                    AppConfig.getEnvironment(),
                    true);
            // Any status outside 200–299, such as 302 or 500, counts as failure. The failure time
            // is stamped, the count rises by one, and an event such as POLLING_REQUEST_FAIL_500 is
            // logged.
            if (resultCode < 200 || resultCode >= 300) {
                Logger.warn("[PollLogsHelper] Failed to send zip " + resultCode);
                Prefs.setFailureTimestamp(context, TimeUtils.now());
                Prefs.setFailureCount(context, Prefs.getFailureCount(context) + 1);
                PollLogsHelper.logUserEvent(context, "POLLING_REQUEST_FAIL_" + resultCode, PollLogsHelper.PollLogLevel.MEDIUM);
                return false;
            }
            Logger.debug("[PollLogsHelper] Send successful");
            // On success the sent rows are removed, the next poll time is set to now, and the
            // failure timestamp and count are reset to zero.
            db.deleteSent();
            Prefs.setNextPollTime(context, TimeUtils.now());
            Prefs.setFailureTimestamp(context, 0L);
            Prefs.setFailureCount(context, 0);
            PollLogsHelper.logUserEvent(context, "POLLING_REQUEST_SUCCESS", PollLogsHelper.PollLogLevel.MEDIUM);
            return true;
        } catch (Exception e) {
            Logger.logException(e);
            // After an exception the next poll time is set through timeOffset with minus five
            // minutes, that is -300000 ms.
            Prefs.setNextPollTime(context, TimeUtils.timeOffset(TimeUnit.MINUTES.toMillis(-5)));
            return false;
        } finally {
            // Runs on every return path, including success, so both temporary files are deleted
            // and the database is closed each time.
            FileUtils.delete(pollLogFile);
            FileUtils.delete(pollLogZipFile);
            db.close();
        }
    }

    /**
     * Streams every stored row into one JSON object holding AppMessageDataLogs (an array),
     * SystemTypeId and UserInfo. It returns true only when rows existed and the file exists after
     * closing; otherwise it returns false.
     */
    private static boolean writePollLogFile(
            Context context,
            PollLogDatabase db) {
        boolean gdpr = OpenBackConfig.isGdprApplied(context);
        Cursor cursor = null;
        com.google.gson.stream.JsonWriter jsonWriter = null;
        try {
            cursor = db.getAllLogs();
            if (cursor.getCount() > 0) {
                final File pollLogFile = getPollLogFile(context);
                jsonWriter = new com.google.gson.stream.JsonWriter(new FileWriter(pollLogFile));
                final Gson gson = new Gson();
                jsonWriter.beginObject();
                jsonWriter.name("AppMessageDataLogs").beginArray();
                while (cursor.moveToNext()) {
                    try {
                        // A row that fails to convert or serialize is logged, and the loop moves
                        // on to the next row.
                        PollLogModel pollLog = new PollLogModel(cursor);
                        gson.toJson(pollLog, PollLogModel.class, jsonWriter);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
                jsonWriter.endArray();
                jsonWriter.name("SystemTypeId").value(Prefs.getSystemTypeId());
                try {
                    // A failure building or writing user info is only logged; the outer object is
                    // still closed below.
                    jsonWriter.name("UserInfo");
                    gson.toJson(UserInfoProvider.getUserInfo(context, gdpr), UserInfoModel.class, jsonWriter);
                } catch (Exception e) {
                    Logger.logException(e);
                }
                jsonWriter.endObject();
                jsonWriter.flush();
                // The writer is closed explicitly before exists() is checked; closeQuietly in
                // finally covers the exception and empty paths.
                jsonWriter.close();
                return pollLogFile.exists();
            } else {
                Logger.debug("[PollLogsHelper] No poll logs to send");
            }
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            CursorValues.closeQuietly(cursor);
            FileUtils.closeQuietly(jsonWriter);
        }
        return false;
    }
}
