/*
 * Public static entry point of the SDK. start and update both turn a Config into an ACTION_START
 * intent and queue it on OpenBackService. The other calls read or write SDK state, log goals, pass
 * push payloads on and open the inbox. Nearly every method first runs the caller's Context through
 * validateContext, so the work below it always gets the application context. start runs the
 * manifest checks and session setup before it queues anything, then marks the SDK running; stop
 * only clears that flag and isStarted reads it back.
 */
package com.belrefen;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Keep;

import com.google.firebase.messaging.RemoteMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

@Keep
public class OpenBack {

    static final String SDK_VERSION = "2.5.3";
    /**
     * Minimum API level: checkSdkSetup only logs a warning below it and does not refuse to start.
     */
    static final int ANDROID_MIN_SDK_SUPPORT = 14;

    /**
     * Slot numbers 1 to 10 for setCustomTrigger; the setters pass the number on without checking
     * it against this range.
     */
    public static final int CUSTOM_TRIGGER_1 = 1;
    public static final int CUSTOM_TRIGGER_2 = 2;
    public static final int CUSTOM_TRIGGER_3 = 3;
    public static final int CUSTOM_TRIGGER_4 = 4;
    public static final int CUSTOM_TRIGGER_5 = 5;
    public static final int CUSTOM_TRIGGER_6 = 6;
    public static final int CUSTOM_TRIGGER_7 = 7;
    public static final int CUSTOM_TRIGGER_8 = 8;
    public static final int CUSTOM_TRIGGER_9 = 9;
    public static final int CUSTOM_TRIGGER_10 = 10;

    public static final int LOG_LEVEL_VERBOSE = 0;
    public static final int LOG_LEVEL_DEBUG = 1;
    public static final int LOG_LEVEL_INFO = 2;
    public static final int LOG_LEVEL_WARN = 3;
    public static final int LOG_LEVEL_ERROR = 4;
    public static final int LOG_LEVEL_NONE = 5;

    public static final String OPENBACK_TO_FRONT_EXTRA = "OPENBACK_TO_FRONT";


    /**
     * Checks run in this order: context, app code, manifest, then session and notification channel
     * setup, the running flag, and finally the queued ACTION_START intent carrying the config. A
     * null config throws NullPointerException at the toString log call, before any check runs.
     */
    @Keep
    public static void start(Config config) throws OpenBackException {

        Logger.debug("[OpenBack] Version " + getSdkVersion());
        Logger.debug("[OpenBack] Start with config: " + config.toString());

        Context context = config.getContext();
        if (context == null)
            throw new OpenBackException("[OpenBack] Context is invalid");
        context = validateContext(context);

        // A null app code is accepted here and only an empty one is rejected: "" throws, while
        // null passes on to the setup steps.
        if (config.getOpenBackAppCode() != null) {
            if (config.getOpenBackAppCode().length() == 0)
                throw new OpenBackException("[OpenBack] OpenBack application code is invalid");
        }

        // Missing receiver or service declarations throw here, before any state is written, so an
        // app that is set up wrongly leaves the running flag untouched.
        checkSdkSetup(context);
        SessionInitializer.initialize(context);
        NotificationHelper.createNotificationChannel(context);
        SdkStateManager.setRunning(context, true);

        // Any failure while writing the config or queuing the work is rethrown as
        // OpenBackException, which carries only the original message.
        try {
            Intent intent = new Intent(OpenBackService.ACTION_START);
            ConfigIntentWriter.putConfig(intent, config);
            OpenBackService.enqueueWork(context, intent);

        } catch (Exception ex) {
            throw new OpenBackException("[OpenBack] Problem initializing OpenBack: " + ex.getLocalizedMessage());
        }
    }

    /**
     * Sends new settings down the same ACTION_START path as start but skips the manifest checks,
     * session setup and running flag. The app code must be left null on the Config, or the call
     * throws before anything is queued.
     */
    @Keep
    public static void update(Config config) throws OpenBackException {

        Logger.debug("[OpenBack] Update with config: " + config.toString());

        Context context = config.getContext();
        if (context == null)
            throw new OpenBackException("[OpenBack] Context is invalid");
        context = validateContext(context);

        if (config.getOpenBackAppCode() != null)
            throw new OpenBackException("[OpenBack] OpenBack application code cannot be updated here");

        try {
            Intent intent = new Intent(OpenBackService.ACTION_START);
            ConfigIntentWriter.putConfig(intent, config);
            OpenBackService.enqueueWork(context, intent);

        } catch (Exception ex) {
            throw new OpenBackException("[OpenBack] Problem updating OpenBack: " + ex.getLocalizedMessage());
        }
    }

    /**
     * Only clears the running flag and queues no work. Errors, including a null context, are
     * logged and swallowed, not thrown.
     */
    @Keep
    public static void stop(Context context) {

        Logger.debug("[OpenBack] Stopping OpenBack");

        try {
            context = validateContext(context);
            SdkStateManager.setRunning(context, false);
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    /**
     * Returns false when the SDK is stopped and also whenever the lookup fails, for example with a
     * null context.
     */
    public static boolean isStarted(Context context) {

        boolean isStarted = false;

        try {
            context = validateContext(context);
            isStarted = SdkStateManager.isRunning(context);
        } catch (Exception ex) {
            Logger.error(ex);
        }

        return isStarted;
    }

    /**
     * Queues an ACTION_CHECK_CAMPAIGNS intent with no extras; failures are logged and never reach
     * the caller.
     */
    @Keep
    public static void checkCampaignsNow(Context context) {

        Logger.info("[OpenBack] Checking campaigns now...");

        try {
            context = validateContext(context);
            OpenBackService.enqueueWork(context, new Intent(OpenBackService.ACTION_CHECK_CAMPAIGNS));

        } catch (Exception ex) {
            Logger.error("[OpenBack] Cannot check the campaigns now: " + ex.getLocalizedMessage());
        }
    }

    /**
     * Unlike stop and isStarted, the setters below have no try block, so a null context throws
     * NullPointerException out of validateContext.
     */
    @Keep
    public static void setCustomTrigger(Context context, int trigger, String value) {

        Logger.info("[OpenBack] Set custom trigger " + trigger + " to " + value);

        context = validateContext(context);
        SdkStateManager.setCustomTrigger(context, trigger, value);
    }

    @Keep
    public static void setCustomTrigger(Context context, int trigger, int value) {

        Logger.info("[OpenBack] Set custom trigger " + trigger + " to " + value);

        context = validateContext(context);
        SdkStateManager.setCustomTrigger(context, trigger, Integer.valueOf(value));
    }

    @Keep
    public static void setCustomTrigger(Context context, int trigger, float value) {

        Logger.info("[OpenBack] Set custom trigger " + trigger + " to " + value);

        context = validateContext(context);
        SdkStateManager.setCustomTrigger(context, trigger, Float.valueOf(value));
    }

    /**
     * The list is stored as a JSON string built by StringUtils, not as a list object.
     */
    @Keep
    public static void setCustomTrigger(Context context, int trigger, ArrayList<String> listStr) {

        Logger.info("[OpenBack] Set custom trigger " + trigger + " to " + listStr);

        context = validateContext(context);
        SdkStateManager.setCustomTrigger(context, trigger, StringUtils.stringListToJson(listStr));
    }

    /**
     * Returns whatever GoalLogger reports; this method adds no checks on the name, step or value.
     */
    @Keep
    public static boolean logGoal(Context context, String goalName, int step, double value) {

        Logger.info("[OpenBack] Log goal `" + goalName + "` with step " + step + " and value " + value);

        context = validateContext(context);
        return GoalLogger.logGoal(context, goalName, step, value);
    }

    @Keep
    public static void gdprForgetUser(Context context, boolean forget) {

        Logger.info("[OpenBack] Forget User " + (forget ? "enabled" : "disabled"));

        context = validateContext(context);
        SdkStateManager.setForgetUser(context, forget);
    }

    public static void coppaCompliant(Context context, boolean compliant) {

        Logger.info("[OpenBack] Set COPPA compliant: " + (compliant ? " yes" : "no"));

        context = validateContext(context);
        SdkStateManager.setCoppaCompliant(context, compliant);
    }

    /**
     * Reads the campaign JSON under the "OpenBack" key and hands it to PushPayloadHandler. A
     * missing key makes Bundle.getString return null, and that null is still passed on. A null
     * Bundle throws inside the try, so the method returns false. The context is checked outside
     * the try, so a null context throws.
     */
    @Keep
    public static boolean handleGcmMessage(Context context, String from, Bundle data) {
        boolean handledOk;
        context = validateContext(context);
        Logger.verbose("[OpenBack] handleGcmMessage from: " + from + " data: " + data);
        try {
            String campaignJson = data.getString("OpenBack");
            handledOk = PushPayloadHandler.handlePayload(context, campaignJson);
        }
        catch (Exception ex) {
            Logger.error(ex);
            handledOk = false;
        }
        return handledOk;
    }

    /**
     * Same flow for a Firebase Cloud Messaging RemoteMessage. The data map's "OpenBack" value is
     * cast to String, so a non-string value or a null message lands in the catch and returns
     * false.
     */
    @Keep
    public static boolean handleFcmMessage(Context context, RemoteMessage remoteMessage) {
        boolean handledOk;
        context = validateContext(context);
        try {
            String from = remoteMessage.getFrom();
            Map data = remoteMessage.getData();
            Logger.info("[OpenBack] handleFcmMessage from: " + from + " data: " + data);
            String campaignJson = (String)data.get("OpenBack");
            handledOk = PushPayloadHandler.handlePayload(context, campaignJson);
        }
        catch (Exception ex) {
            Logger.error(ex);
            handledOk = false;
        }
        return handledOk;
    }

    /**
     * Stores the new push token; storage errors are logged and not rethrown.
     */
    @Keep
    public static void refreshToken(Context context, String refreshedToken) {
        context = validateContext(context);
        try {
            Logger.info("[OpenBack] refresh firebase token to: " + refreshedToken);
            PushTokenStore.saveToken(context, refreshedToken);
        }
        catch (Exception ex) {
            Logger.error(ex);
        }
    }

    /**
     * Builds a new inbox object on every call, bound to the application context.
     */
    @Keep
    public static OpenBackAppInbox appInbox(Context context) {
        context = validateContext(context);
        return new OpenBackAppInbox(context);
    }


    /**
     * Old API levels and missing Play Services only log warnings; only the three manifest checks
     * abort start. For example, on API 10 the test 10 < 14 logs a warning and the checks go on.
     */
    private static void checkSdkSetup(Context context) throws OpenBackException {

        if (Build.VERSION.SDK_INT < ANDROID_MIN_SDK_SUPPORT)
            Logger.warn("[OpenBack] Support is not guaranteed prior to " + AppInfoHelper.describeSdkLevel(ANDROID_MIN_SDK_SUPPORT));

        if (!PlayServicesChecker.isAvailable(context))
            Logger.warn("[OpenBack] Google Play Services are not available - activity, push and fused location are not guaranteed");

        if (!AppInfoHelper.isReceiverDeclared(context, OpenBackReceiver.class))
            throw new OpenBackException("[OpenBack] OpenBackReceiver missing from manifest or not setup correctly");

        if (!AppInfoHelper.isServiceDeclared(context, OpenBackService.class))
            throw new OpenBackException("[OpenBack] OpenBackService missing from manifest or not setup correctly");

        if (!AppInfoHelper.isServiceDeclared(context, OpenBackAssetService.class))
            throw new OpenBackException("[OpenBack] OpenBackAssetService missing from manifest or not setup correctly");
    }

    /**
     * Returns the application context. If the caller passed a different Context, such as an
     * Activity, this swaps in the application context and logs an alert. Calling
     * getApplicationContext on null throws NullPointerException, which callers either catch or let
     * escape.
     */
    private static Context validateContext(Context context) {
        if (context != context.getApplicationContext()) {
            Logger.alert("[OpenBack] ⚠️ Context passed is not the application context !");
            context = context.getApplicationContext();
        }
        return context;
    }

    @Keep
    public static int getAndroidMinSdkSupport() {
        return ANDROID_MIN_SDK_SUPPORT;
    }

    @Keep
    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    /**
     * Settings holder built with chained setters that each return this. The Context is transient,
     * so a deserialized copy returns null from getContext. Other fields stay null until set, and
     * update relies on a null app code meaning "not set".
     */
    @Keep
    public static final class Config implements Serializable {

        private static final long serialVersionUID = -5457824413593429595L;

        private transient Context mContext;
        private String mOpenBackAppCode = null;
        private String mGcmSenderId = null;
        private String mEmail = null;
        private String mMsisdn = null;
        private UserInfoExtra mUserInfoExtra = null;

        public Config(Context context) {
            mContext = context;
        }

        @Keep
        public Config setOpenBackAppCode(String openBackAppCode) {
            mOpenBackAppCode = openBackAppCode;
            return this;
        }

        @Keep
        public Config setGcmSenderId(String gcmSenderId) {
            mGcmSenderId = gcmSenderId;
            return this;
        }

        @Keep
        public Config setUserEmail(String email) {
            mEmail = email;
            return this;
        }

        @Keep
        public Config setUserMsisdn(String msisdn) {
            mMsisdn = msisdn;
            return this;
        }

        @Keep
        public Config setExtraUserInfo(UserInfoExtra info) {
            mUserInfoExtra = info;
            return this;
        }

        Context getContext() {
            return mContext;
        }

        String getOpenBackAppCode() {
            return mOpenBackAppCode;
        }

        String getGcmSenderId() {
            return mGcmSenderId;
        }

        String getEmail() {
            return mEmail;
        }

        String getMsisdn() {
            return mMsisdn;
        }

        public UserInfoExtra getUserInfoExtra() {
            return mUserInfoExtra;
        }

        @Override
        public String toString() {
            return "Config{" +
                    ", OpenBackAppCode='" + mOpenBackAppCode + '\'' +
                    ", GcmSenderId='" + mGcmSenderId + '\'' +
                    ", Email='" + mEmail + '\'' +
                    ", Msisdn='" + mMsisdn + '\'' +
                    ", UserInfoExtra=" + mUserInfoExtra +
                    '}';
        }
    }

}
